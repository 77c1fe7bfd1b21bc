/*
 * Turns a search-style response into a Languages page: getLanguages copies hits.total and collects
 * the record under each hit's "_source" key into sections, in the order the hits arrive.
 */
package com.velvino.epg.personalization.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for Personalization
 */

public class LanguageWrapper {

    private Hits hits;

    public Languages getLanguages() {
        Languages sections = new Languages();
        sections.total = hits.total;
        sections.sections = new ArrayList<>();
        for (Hit hit : hits.hits) {
            sections.sections.add(hit.languages);
        }
        return sections;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;
    }

    private static class Hit {
        @SerializedName("_source")
        public Personalization languages;
    }
}
