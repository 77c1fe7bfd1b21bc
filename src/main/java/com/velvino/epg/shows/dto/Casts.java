/*
 * A page of cast entries plus the server's hit count, filled by CastsWrapper.getCasts.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Casts {
    public int total;
    @SerializedName("sections")
    public List<Cast> casts;
}
