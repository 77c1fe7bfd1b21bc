/*
 * Section entry read from a hit's _source, with Gson mapping seeall_title and the three filter
 * flags to camel-case fields. clone is public and returns a shallow copy. Because every field is a
 * String or an int, the copy shares nothing that could change.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.SerializedName;

public class Section implements Cloneable{
    public String id;
    public String title;
    public String url;
    public String type;
    public int layout;
    public String seeall;
    @SerializedName("seeall_title")
    public String seeAllTitle;
    @SerializedName("starfilter")
    public int starFilter;
    @SerializedName("languagefilter")
    public int languageFilter;
    @SerializedName("genrefilter")
    public int genreFilter;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
