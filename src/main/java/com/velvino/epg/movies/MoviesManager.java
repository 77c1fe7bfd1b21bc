package com.velvino.epg.movies;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.movies.dto.MovieDetail;
import com.velvino.epg.movies.dto.MovieDetailWrapper;
import com.velvino.epg.movies.dto.Movies;
import com.velvino.epg.movies.dto.MoviesWrapper;

/**
 * {@code MoviesManager} holds the asynchronous access methods for movies related information.
 *
 * <p>
 * Callbacks to the methods are used to publish results, as soon as the data is available.
 */
public class MoviesManager extends BaseManager {

    /**
     * Download list of movies.
     *
     * @param context         mostly the calling Activity.
     * @param url             download url of movies
     * @param movieTag        tag assigned to the request.
     * @param isCacheUrl      whether the request url is cached.
     * @param successListener callback to be invoked on successful download of the movies list data.
     * @param errorListener   callback to be invoked in case of failure for downloading the movies list data.
     */
    public static void downloadMoviesList(Context context, String url, final Response.Listener<Movies> successListener, Response.ErrorListener errorListener, String movieTag, int startIndex, Bundle bundle, boolean isCacheUrl) {
        // startIndex is passed on as the paging offset, and bundle selects the filtered, search or
        // plain request.
        MoviesConnectionManager.downloadMoviesList(context, url, new Response.Listener<MoviesWrapper>() {

            @Override
            public void onResponse(MoviesWrapper response) {
                // getMovies reads hits directly. With an empty hits list the caller still gets a
                // Movies with no sections and the server total.
                successListener.onResponse(response.getMovies());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors are passed on unchanged.
                errorListener.onErrorResponse(error);
            }
        }, movieTag, startIndex, bundle, isCacheUrl);
    }

    /**
     * Download details of a movie.
     *
     * @param context         mostly the calling Activity.
     * @param url             download url of the movie
     * @param tag             tag assigned to the request.
     * @param successListener callback to be invoked on successful download of the movie details.
     * @param errorListener   callback to be invoked in case of failure for downloading the movies details.
     */
    public static void downloadMovieDetails(Context context, String url, final Response.Listener<MovieDetail> successListener, Response.ErrorListener errorListener, String tag) {
        // Unwraps the first hit of the response into a MovieDetail.
        MoviesConnectionManager.downloadMovieDetails(context, url, new Response.Listener<MovieDetailWrapper>() {

            @Override
            public void onResponse(MovieDetailWrapper response) {
                MovieDetail movieDetail = response.getMovieDetail();
                // An empty hit list gives a null detail. It is reported as a VolleyError with no
                // message or cause, so callers never receive null on success.
                if (movieDetail != null) {
                    successListener.onResponse(movieDetail);
                } else {
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, tag);
    }
}
