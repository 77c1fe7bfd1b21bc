/*
 * Detail record for one show, parsed from the first search hit. Its raw section list stays private
 * and is split into two views: the non-related sections, and a single related section.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.Section;

import java.util.ArrayList;
import java.util.List;

public class ShowDetail {

    public String id;
    public String title;
    public String description;
    public String channel;
    public String date;
    public String genre;

    public String icon;
    public String logo;
    public String url;

    @SerializedName("channel_logo")
    public String channelLogo;
    @SerializedName("channel_no")
    public String channelNo;

    public String rating;
    public String poster;

    public String type;
    public int series;

    @SerializedName("subgenre")
    public String subGenre;

    @SerializedName("videourl")
    public String videoUrl;

    @SerializedName("videosource")
    public String videoSource;

    @SerializedName("youtube")
    public int youTube;

    public String language;
    public String airtime;
    public String killtime;
    public String duration;
    public List<Operators> operators;

    public int likes;
    public boolean isFavourite;

    /**
     * Read only through getSections and getRelatedSection, which both require it and each
     * section's type to be non-null.
     */
    private List<Section> sections;

    public String searchgenre;
    public String searchlanguage;


    /**
     * Returns a new list every call, holding all sections whose type is not "related" (compared
     * case-insensitively, so "Related" is also dropped). Changing the returned list does not
     * change the stored sections.
     */
    public List<Section> getSections() {
        final List<Section> filteredSections = new ArrayList<>();
        for (Section section : sections) {
            if (!section.type.equalsIgnoreCase("related")) {
                filteredSections.add(section);
            }
        }
        return filteredSections;
    }

    /**
     * Returns a clone of the first section typed "related". If there is none, it returns a blank
     * new Section, so the result is never null.
     */
    public Section getRelatedSection() {
        Section relatedSection = new Section();
        for (Section section : sections) {
            if (!section.type.equalsIgnoreCase("related")) {
                continue;
            }
            // If cloning fails, the trace is printed and the blank Section is kept; break still
            // ends the loop, so later related sections are never tried.
            try {
                relatedSection = (Section) section.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            break;
        }
        return relatedSection;
    }

    /**
     * Gson fills these fields from keys with the same names, including channel_no.
     */
    public static class Operators {
        public int id;
        public String title;
        public int channel_no;
    }

}
