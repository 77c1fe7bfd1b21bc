/*
 * One offer entry, held as public string fields plus the adapter row type kept in BaseItem. The
 * ViewType constructor passes that type to BaseItem, and the empty constructor leaves it to
 * BaseItem.
 */
package com.velvino.epg.offers.dto;

import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

/**
 * Offer
 */
public class Offer extends BaseItem {
    public String id;
    public String title;
    public String date;
    public String logo;
    public String url;
    public String synopsis;
    public String trp;

    public Offer(RecyclerViewBaseAdapter.ViewType viewType) {
        super(viewType);
    }

    public Offer() {
    }
}
