/*
 * Mirrors the hits.hits[]._source layout of the search response and flattens each hit into the
 * sections list of Offers.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.offers.dto.Offer;
import com.velvino.epg.offers.dto.Offers;

import java.util.ArrayList;
import java.util.List;

public class OffersWrapper {
    private Hits hits;

    /**
     * Builds a fresh Offers each call: total is copied from hits.total and the list keeps hit
     * order. Only total and sections are set here.
     */
    public Offers getOffers() {
        final Offers sections = new Offers();
        sections.total = hits.total;
        sections.sections = new ArrayList<>();
        for (Hit hit : hits.hits) {
            sections.sections.add(hit.offer);
        }

        return sections;
    }

    private static class Hit {
        @SerializedName("_source")
        public Offer offer;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;
    }
}
