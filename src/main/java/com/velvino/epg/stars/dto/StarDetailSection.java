/*
 * A Section subclass adding genreURL, read from the JSON key genreurl.
 */
package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.Section;

public class StarDetailSection extends Section {

    @SerializedName("genreurl")
    public String genreURL;

}
