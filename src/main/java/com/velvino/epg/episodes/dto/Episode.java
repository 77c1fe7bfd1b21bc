/*
 * Holds one episode's fields as Gson fills them, with SerializedName mapping the JSON keys that
 * differ from field names. The constructor that takes a view type builds placeholder items, such
 * as the grid's footer.
 */
package com.velvino.epg.episodes.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

/**
 * Details about an episode
 */
public class Episode extends BaseItem {

    public String channel;
    @SerializedName("channel_logo")
    public String channelLogo;
    public String url;
    @SerializedName("channel_no")
    public String channelNo;
    @SerializedName("episodeno")
    public String episodeNo;
    public String genre;
    public String date;
    public String id;
    /**
     * trp is the only numeric field, so it stays 0 when the key is absent.
     */
    public int trp;
    public String synopsis;
    public String title;
    public String logo;
    public String icon;
    public String sectionlable;

    public Episode() {
    }

    public Episode(RecyclerViewBaseAdapter.ViewType footer) {
        super(footer);
    }
}
