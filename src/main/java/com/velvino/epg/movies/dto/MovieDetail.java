/*
 * Gson target for one movie's detail record; two accessors split its sections list into the
 * related section and all the others.
 */
package com.velvino.epg.movies.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents movie details, used for parsing MovieDetailWrapper.
 */
public class MovieDetail {

    // key in response => value
    @SerializedName("channel_logo")
    public String channelLogo;
    @SerializedName("channel_no")
    public int channelNo;
    @SerializedName("subgenre")
    public String subGenre;
    @SerializedName("youtube")
    public int youTube;
    @SerializedName("videourl")
    public String videoUrl;

    public String channel, date, genre, id, url, title, logo, poster, type, rating, airtime, killtime,
            duration, language, searchgenre, searchlanguage;
    public int likes;
    public List<Operators> operators;
    public boolean isFavourite;
    public static class Operators {
        public int channel_no, id;
        public String title;
    }

    /**
     * Filled by Gson, and it must be non-null before either accessor runs, since both iterate it
     * directly.
     */
    private List<Section> sections;

    /**
     * Builds a new list on each call holding every section whose type is not related, compared
     * ignoring case, in the original order.
     */
    public List<Section> getSections() {
        List<Section> otherSections = new ArrayList<Section>();
        for (Section section : sections) {
            if (!section.type.equalsIgnoreCase("related")) {
                otherSections.add(section);
            }
        }
        return otherSections;
    }

    /**
     * Returns a clone of the first section typed related, ignoring case; if there is no such
     * section, or cloning throws, an empty new Section comes back instead.
     */
    public Section getRelatedSection() {
        Section relatedSection = new Section();
        for (Section section : sections) {
            if (section.type.equalsIgnoreCase("related")) {
                try {
                    relatedSection = (Section) section.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return relatedSection;
    }
}
