package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilmographyWrapper {

    private Hits<FilmoGraphy> hits;

    /**
     * Returns the first hit's _source, or null when the hit list is empty or missing. Later hits
     * are ignored.
     */
    public FilmoGraphy getFilmography() {
        FilmoGraphy filmography = null;
        if (hits != null && hits.hits != null && !hits.hits.isEmpty()) {
            filmography = hits.hits.get(0).source;
        }
        return filmography;
    }

    private static class Hit<T> {
        @SerializedName("_source")
        public T source;
    }

    private static class Hits<T> {
        public List<Hit<T>> hits;
        public int total;
    }

}
