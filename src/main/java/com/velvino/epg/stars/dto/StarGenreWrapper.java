/*
 * Envelope of a genre search response that merges the sections of every hit into one StarSections.
 */
package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StarGenreWrapper {

    private Hits<StarSections> hits;

    /**
     * Builds a new StarSections on each call and concatenates the section lists in hit order; for
     * example, hits holding A, B and C give A, B, C. Every hit needs a _source with a sections
     * list.
     */
    public StarSections getSections() {

        StarSections sections = new StarSections();
        sections.sectionList = new ArrayList<>();
        for (Hit<StarSections> hit : hits.hits) {
            for (StarSections.StarSection section : hit.sectionDetail.sectionList) {
                sections.sectionList.add(section);
            }
        }
        return sections;
    }

    private static class Hit<T> {
        @SerializedName("_source")
        public T sectionDetail;
    }

    private static class Hits<T> {
        public List<Hit<T>> hits;
        public int total;
    }

}
