package com.velvino.epg.movies.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

/**
 * This class represents SRP details, used for parsing MoviesWrapper to display list.
 */
public class Movie extends BaseItem {

    // key in response => value
    @SerializedName("channel_logo")
    public String channelLogo;
    @SerializedName("channel_no")
    public String channelNo;

    /**
     * These fields map to JSON keys of the same name, spelled as they stand.
     */
    public String channel, date, genre, id, url, title, logo, synopsis, sectionlable;
    @SerializedName("shortlang")
    public String shortLang;
    public int trp;

    /**
     * Gson uses this no-arg constructor when parsing hits.
     */
    public Movie() {
        super();
    }

    /**
     * For rows that are not movies, such as other adapter view types.
     */
    public Movie(RecyclerViewBaseAdapter.ViewType viewType) {
        super(viewType);
    }
}
