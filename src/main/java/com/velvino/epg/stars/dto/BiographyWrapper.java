package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BiographyWrapper {

    private Hits<Biography> hits;

    /**
     * Returns the first hit's _source, or null when the hit list is empty or missing. Later hits
     * are ignored.
     */
    public Biography getBiography() {
        Biography biography = null;
        if (hits != null && hits.hits != null && !hits.hits.isEmpty()) {
            biography = hits.hits.get(0).biography;
        }
        return biography;
    }

    private static class Hit<T> {
        @SerializedName("_source")
        public T biography;
    }

    private static class Hits<T> {
        public List<Hit<T>> hits;
        public int total;
    }

}
