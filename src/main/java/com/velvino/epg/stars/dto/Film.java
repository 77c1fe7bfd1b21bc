/*
 * One filmography entry; the JSON key thumb_url maps to thumbUrl.
 */
package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;

public class Film {

    public String id;
    public String title;
    @SerializedName("thumb_url")
    public String thumbUrl;
}
