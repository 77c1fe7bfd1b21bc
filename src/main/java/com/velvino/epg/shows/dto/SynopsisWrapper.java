package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SynopsisWrapper {
    private Hits hits;

    /**
     * Starts from an empty Synopsis, so no hits yields an empty object rather than null. A hit
     * without _source still returns null.
     */
    public Synopsis getSynopsis() {

        Synopsis showDetail = new Synopsis();
        if (!hits.hits.isEmpty()) {
            showDetail = hits.hits.get(0).showDetail;
        }
        return showDetail;
    }

    private static class Hit {
        @SerializedName("_source")
        public Synopsis showDetail;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;
    }
}
