/*
 * Unwraps a search-style response whose hits list holds _source records, and exposes only the
 * first one as a MovieDetail.
 */
package com.velvino.epg.movies.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MovieDetailWrapper {

    private Hits hits;

    /**
     * Returns null on an empty hits list; MoviesManager turns that into an error.
     */
    public MovieDetail getMovieDetail() {
        return !hits.hits.isEmpty() ? hits.hits.get(0).movieDetail : null;
    }

    private static class Hits {

        public int total;
        public List<Hit> hits;
    }

    private static class Hit {

        @SerializedName("_source")
        public MovieDetail movieDetail;
    }

}
