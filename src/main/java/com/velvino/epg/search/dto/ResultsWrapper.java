/*
 * Gson model of a search response whose hits each carry a Results object under _source; only the
 * first hit's Results is exposed.
 */
package com.velvino.epg.search.dto;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultsWrapper {
    private Hits hits;

    @Nullable
    public Results getTopResult() {
        // An empty hits list gives null instead of an index error.
        return !hits.hits.isEmpty() ? hits.hits.get(0).results : null;
    }

    private static class Hit {
        @SerializedName("_source")
        public Results results;
    }

    private static class Hits {
        private List<Hit> hits;
        private int total;
    }
}
