/*
 * One show item in a list, parsed from a hit's _source. It extends BaseItem so adapters can show
 * it by view type.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

public class Show extends BaseItem {
    public String id;
    public String title;
    public String synopsis;
    public String logo;
    public String url;

    public String icon;
    public String genre;

    /**
     * SerializedName maps the snake-case JSON keys onto the camel-case fields; unannotated fields
     * use their own names as keys.
     */
    @SerializedName("channel_logo")
    public String channelLogo;
    @SerializedName("channel_no")
    public String channelNo;
    public String channel;
    public String date;
    @SerializedName("shortlang")
    public String shortLang;
    public int series;
    public int trp;
    public String sectionlable;

    /**
     * The view type goes to BaseItem.
     */
    public Show(RecyclerViewBaseAdapter.ViewType viewType) {
        super(viewType);
    }

    /**
     * The no-argument form is left to BaseItem's default constructor.
     */
    public Show() {
        super();
    }
}
