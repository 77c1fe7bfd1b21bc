/*
 * Front for the premieres download that callers use: it passes the request on to
 * PremieresConnectionManager and adapts the listeners, so a caller receives Movies rather than the
 * wrapper.
 */
package com.velvino.epg.premieres;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.movies.dto.Movies;
import com.velvino.epg.movies.dto.MoviesWrapper;

public class PremieresManager extends BaseManager {
    /**
     * Unwraps the MoviesWrapper reply to its Movies for the caller. Errors are passed on
     * unchanged.
     */
    public static void downloadPremiereList(Context context, String url, final Response.Listener<Movies> successListener, final Response.ErrorListener errorListener, String requestTag, int startIndex) {
        PremieresConnectionManager.downloadPremiereList(context, url, new Response.Listener<MoviesWrapper>() {
            @Override
            public void onResponse(MoviesWrapper response) {
                // The caller receives whatever getMovies() returns, null included, with no check
                // here.
                successListener.onResponse(response.getMovies());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same VolleyError object is handed on, so callers can inspect it as Volley
                // delivered it.
                errorListener.onErrorResponse(error);
            }
        }, requestTag, startIndex);
    }
}
