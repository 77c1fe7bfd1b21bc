package com.velvino.epg.language.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to deserialize language data received in json format from the server.
 */
public class LanguageWrapper {

    /**
     * Each hit's _source object is read as one Language. Any other hit fields are ignored.
     */
    private static class Hit {

        @SerializedName("_source")
        public Language language;
    }

    private static class Hits {

        public int total;
        public List<Hit> hits;
    }

    private Hits hits;

    /**
     * Method provided to extract languages into Languages object.
     *
     * @return the languages contained in the hits
     */
    public LanguagesApp getLanguages() {
        // Hits are copied in response order. For example, three hits give a three-item list, and
        // an empty hits array gives an empty list.
        LanguagesApp sections = new LanguagesApp();
        sections.language = new ArrayList<>();
        for (Hit hit : hits.hits) {
            sections.language.add(hit.language);
        }
        return sections;
    }
}
