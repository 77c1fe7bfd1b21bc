/*
 * One language entry, filled by Gson from a hit's _source; language is the id posted and saved,
 * title the display name.
 */
package com.velvino.epg.language.dto;

import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

public class Language extends BaseItem {

    public Language(RecyclerViewBaseAdapter.ViewType type) {
        super(type);
    }

    public Language() {

    }

    public String id;
    public String title;
    public String logo;
    public String language;
}
