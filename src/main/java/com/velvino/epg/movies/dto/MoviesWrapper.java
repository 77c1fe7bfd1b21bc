/*
 * Unwraps a hits response into a Movies page of list entries.
 */
package com.velvino.epg.movies.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MoviesWrapper {

    private Hits hits;

    /**
     * Copies hits.total and each hit's _source Movie, in order, into a new Movies; id, type and
     * title stay null.
     */
    public Movies getMovies() {
        Movies movies = new Movies();
        movies.total = hits.total;
        movies.sections = new ArrayList<>();
        for (Hit hit : hits.hits) {
            movies.sections.add(hit.movie);
        }
        return movies;
    }

    private static class Hits {

        public int total;
        public List<Hit> hits;
    }

    private static class Hit {

        @SerializedName("_source")
        public Movie movie;
    }

}
