/*
 * One suggestion parsed from a hit's _source; Suggestions sets its type from the hit's _index.
 */
package com.velvino.epg.search.dto;

import com.google.gson.annotations.SerializedName;

public class Suggestion {
    public String id;
    public String title;
    public String type;
    public String date;
    public String url;
    public String channel;
    @SerializedName("starcast")
    public String starCast;
    public String logo;
}
