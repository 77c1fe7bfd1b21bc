/*
 * Reads only the first search hit's _source as an OfferDetail.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.offers.dto.OfferDetail;

import java.util.List;

public class OfferDetailWrapper {
    private Hits hits;

    /**
     * With 3 hits, only the first is returned; an empty list gives null. Callers must therefore
     * check for null.
     */
    public OfferDetail getOfferDetail() {

        OfferDetail offerDetail = null;
        if (!hits.hits.isEmpty()) {
            offerDetail = hits.hits.get(0).offerDetail;
        }
        return offerDetail;
    }

    private static class Hit {
        @SerializedName("_source")
        public OfferDetail offerDetail;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;
    }
}
