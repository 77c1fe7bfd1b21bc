/*
 * List of genre sections, each with a title, an id and an insertion-ordered map read from
 * genreurl.
 */
package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

public class StarSections {

    @SerializedName("sections")
    public List<StarSection> sectionList;

    public class StarSection {

        public String title;
        public String id;
        @SerializedName("genreurl")
        public LinkedHashMap<String, String> url;
    }
}
