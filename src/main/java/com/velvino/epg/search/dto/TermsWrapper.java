/*
 * Gson model that exposes a response's facets.hits object as Terms.
 */
package com.velvino.epg.search.dto;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class TermsWrapper {
    private Facets facets;

    @Nullable
    public Terms getTerms() {
        // Null when the facets object has no hits entry.
        return facets.terms;
    }

    private static class Facets {
        @SerializedName("hits")
        private Terms terms;
    }
}
