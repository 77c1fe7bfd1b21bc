/*
 * Gson model of a search response whose hits.hits entries each carry a GenreItem under _source;
 * getGenreFilterList flattens them into a plain list.
 */
package com.velvino.epg.search.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GenreWrapper {
    private Hits hits;

    public List<GenreItem> getGenreFilterList() {
        List<GenreItem> searchList = new ArrayList<>();
        // One GenreItem per hit, in response order; a hit with no _source adds null.
        for (Hit hit : hits.hits) {
            searchList.add(hit.genre);
        }
        return searchList;
    }

    private static class Hit {
        @SerializedName("_source")
        public GenreItem genre;
    }

    private static class Hits {
        private List<Hit> hits;
        private int total;
    }
}
