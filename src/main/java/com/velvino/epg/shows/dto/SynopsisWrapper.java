/*
 * Reads only the first search hit's _source as a Synopsis.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SynopsisWrapper {
    private Hits hits;

    /**
     * An empty hit list returns a blank Synopsis rather than null, so ShowsManager passes it on as
     * a success with null text.
     */
    public Synopsis getSynopsis() {

        Synopsis synopsis = new Synopsis();
        if (!hits.hits.isEmpty()) {
            synopsis = hits.hits.get(0).synopsis;
        }
        return synopsis;
    }

    private static class Hit {
        @SerializedName("_source")
        public Synopsis synopsis;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;
    }
}
