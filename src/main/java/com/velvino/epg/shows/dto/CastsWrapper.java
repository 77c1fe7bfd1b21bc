/*
 * Mirrors the hits.hits[]._source layout of the search response and flattens it into Casts.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CastsWrapper {
    private Hits hits;

    /**
     * total is the server's full count, not the page size: e.g. total 40 with 10 hits gives a
     * 10-entry list whose total is 40. hits must be non-null.
     */
    public Casts getCasts() {
        Casts casts = new Casts();
        casts.total = hits.total;
        casts.casts = new ArrayList<>();
        for (Hit hit : hits.hits) {
            casts.casts.add(hit.cast);
        }

        return casts;
    }

    private static class Hit {
        @SerializedName("_source")
        public Cast cast;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;
    }
}
