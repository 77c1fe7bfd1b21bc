/*
 * Envelope of a star-detail search response; only the first hit's _source is read as the
 * StarDetail.
 */
package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StarDetailWrapper {

    private Hits<StarDetail> hits;


    /**
     * Returns null for an empty hit list; hits and its list must both be present, because they are
     * read without a null check.
     */
    public StarDetail getStarDetail() {
        StarDetail starDetail = null;
        if (!hits.hits.isEmpty()) {
            starDetail = hits.hits.get(0).starDetail;
        }
        return starDetail;
    }

    private static class Hit<T> {
        @SerializedName("_source")
        public T starDetail;
    }

    private static class Hits<T> {
        public List<Hit<T>> hits;
        public int total;
    }

}
