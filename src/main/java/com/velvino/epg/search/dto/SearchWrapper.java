/*
 * Gson model of a search response whose hits each carry a Search under _source; the results can be
 * taken as a full list or as only the first entry.
 */
package com.velvino.epg.search.dto;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchWrapper {
    private Hits hits;

    /**
     * Returns each hit's Search in response order, in a new list.
     */
    public List<Search> getSearchFilterList() {
        List<Search> searchList = new ArrayList<>();
        for (Hit hit : hits.hits) {
            searchList.add(hit.search);
        }
        return searchList;
    }

    @Nullable
    public Search getSearchResultsTopFilter() {
        // Null, not an exception, when the response has no hits.
        return !hits.hits.isEmpty() ? hits.hits.get(0).search : null;
    }

    private static class Hit {
        @SerializedName("_source")
        public Search search;
    }

    private static class Hits {
        private List<Hit> hits;
        private int total;
    }
}
