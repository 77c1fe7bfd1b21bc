/*
 * Mirrors the hits.hits[]._source layout of the search response and flattens each hit into the
 * sections list of Shows.
 */
package com.velvino.epg.shows.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShowsWrapper {
    private Hits hits;

    /**
     * id, title and type stay null here. total is the full server count, while sections holds only
     * this page's hits, in order.
     */
    public Shows getShows() {
        final Shows sections = new Shows();
        sections.total = hits.total;
        sections.sections = new ArrayList<>();
        for (Hit hit : hits.hits) {
            sections.sections.add(hit.show);
        }

        return sections;
    }

    private static class Hit {
        @SerializedName("_source")
        public Show show;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;
    }
}
