/*
 * Builds and queues the Volley requests that fetch movie lists and movie details.
 * downloadMoviesList picks one of three request shapes from the arguments bundle: a POST carrying
 * a personalization filter, a POST carrying a search body, or a plain GET. Each one asks for a
 * page that starts at the from offset. Every request gets the caller's tag before it goes on the
 * shared queue, so it can later be cancelled by that tag.
 */
package com.velvino.epg.movies;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.dto.MovieDetailWrapper;
import com.velvino.epg.movies.dto.MoviesWrapper;

class MoviesConnectionManager extends BaseConnectionManager {

    public static void downloadMoviesList(Context context, String url, Response.Listener<MoviesWrapper> successListener,
                                          Response.ErrorListener errorListener, String tag, int from, Bundle arguments, boolean isCacheUrl) {
        // A present personalization_filter key takes priority over the search flag, and arguments
        // must be non-null.
        if (arguments.containsKey("personalization_filter")) {
            // The filter and GET paths put paging into the URL's query parameters, while the
            // search path carries it in the body instead.
            String urlFiltered = URLBuilder.getURL(url, getLazyLoadingParams(from));
            // Only this path applies isCacheUrl; the search and GET requests never pass it on.
            JsonRequest.Builder requestBuilder = new JsonRequest.Builder<>(context, Request.Method.POST, MoviesWrapper.class,
                    urlFiltered, successListener, errorListener)
                    .setCacheUrl(isCacheUrl);
            String json = arguments.getString("personalization_filter");
            requestBuilder.setRequestBody(json);
            Log.d("Debug", "MovieConnection Manager 1 " + json + urlFiltered);
            Request<MoviesWrapper> request = requestBuilder.build();
            VolleyHelper.getInstance(context).addToRequestQueue(request.setTag(tag));
        } else {
            // getBoolean yields false when isSearch is absent, so a bundle with neither key falls
            // through to the GET path.
            if (arguments.getBoolean("isSearch")) {
                JsonRequest.Builder requestBuilder = new JsonRequest.Builder<>(context, Request.Method.POST, MoviesWrapper.class,
                        url, successListener, errorListener);
                String requestBody = arguments.getString("search_request_body");
                // A search bundle must carry search_request_body; with from 20, a body containing
                // @from is sent with 20 in its place.
                assert requestBody != null;
                // the search body carries an "@from" placeholder for the paging offset
                requestBody = requestBody.replace("@from", Integer.toString(from));
                requestBuilder.setRequestBody(requestBody);
                Log.d("Debug", "MovieConnection Manager 2 " + requestBody + url);
                Request<MoviesWrapper> request = requestBuilder.build();
                VolleyHelper.getInstance(context).addToRequestQueue(request.setTag(tag));
            } else {
                String urlWithParams = URLBuilder.getURL(url, getLazyLoadingParams(from));
                GsonRequest.Builder<MoviesWrapper> requestBuilder = new GsonRequest.Builder<>(context, Request.Method.GET, MoviesWrapper.class,
                        urlWithParams, successListener, errorListener);
                GsonRequest<MoviesWrapper> request = requestBuilder.build();
                request.setTag(tag);
                VolleyHelper.getInstance(context).addToRequestQueue(request);
            }
        }
    }

    /**
     * Fetches one movie's details with a GET to the given url as it is, with no paging and no
     * cache flag.
     */
    public static void downloadMovieDetails(Context context, String url,
                                            Response.Listener<MovieDetailWrapper> successListener, Response.ErrorListener errorListener, String tag) {
        GsonRequest.Builder<MovieDetailWrapper> requestBuilder = new GsonRequest.Builder<>(context, Request.Method.GET, MovieDetailWrapper.class, url,
                successListener, errorListener);
        GsonRequest<MovieDetailWrapper> request = requestBuilder.build();
        VolleyHelper.getInstance(context).addToRequestQueue(request.setTag(tag));
    }
}
