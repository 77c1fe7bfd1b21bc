/*
 * Holds one cast entry taken from a search hit's _source; it extends BaseItem so a RecyclerView
 * adapter can show it by view type.
 */
package com.velvino.epg.shows.dto;

import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

public class Cast extends BaseItem {
    public String id;
    public String title;
    public String synopsis;
    public String logo;
    public String url;
    public String as;

    /**
     * The view type goes to BaseItem.
     */
    public Cast(RecyclerViewBaseAdapter.ViewType viewType) {
        super(viewType);
    }

}
