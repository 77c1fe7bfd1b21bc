/*
 * A section with an id, its SearchItem tabs and the bg_color string.
 */
package com.velvino.epg.search.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchSection {
    public String id;
    public List<SearchItem> tabs;
    @SerializedName("bg_color")
    public String bgColor;
}
