/*
 * Reads only the first search hit's _source as a ShowDetail.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowDetailWrapper {
    private Hits hits;

    /**
     * An empty hit list gives null, which ShowsManager reports as an error. Later hits are
     * ignored, and hits must be non-null.
     */
    public ShowDetail getShowDetail() {

        ShowDetail showDetail = null;
        if (!hits.hits.isEmpty()) {
            showDetail = hits.hits.get(0).showDetail;
        }
        return showDetail;
    }

    private static class Hit {
        @SerializedName("_source")
        public ShowDetail showDetail;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;
    }
}
