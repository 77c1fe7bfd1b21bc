package com.velvino.epg.trailers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.movies.dto.Movies;
import com.velvino.epg.movies.dto.MoviesWrapper;

/**
 * Manager for Trailers Section responsible for generating event based on the callback from
 * {@link TrailersConnectionManager}
 */
public class TrailersManager extends BaseManager {

    /**
     * Download Trailers list
     *
     * @param pContext      Caller {@link Context}
     * @param pUrl          Download url
     * @param successListener Callback for success
     * @param errorListener Callback for failure
     * @param pTag          Tag to bind the request
     * @param startIndex    Start index for requesting lazy loaded data
     * @param cacheURL      Flag to make the URL cacheable
     */
    public static void downloadTrailerList(Context pContext, String pUrl, final Response.Listener<Movies> successListener, final Response.ErrorListener errorListener, String pTag, int startIndex, boolean cacheURL) {
        // Unwraps the MoviesWrapper so callers receive only its Movies payload. Errors are passed
        // on unchanged.
        TrailersConnectionManager.downloadTrailerList(pContext, pUrl, new Response.Listener<MoviesWrapper>() {
            @Override
            public void onResponse(MoviesWrapper response) {
                // Neither listener is null-checked, so callers must pass both. A null listener
                // fails only when the response arrives, not at this call.
                successListener.onResponse(response.getMovies());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, pTag, startIndex, cacheURL);
    }

}
