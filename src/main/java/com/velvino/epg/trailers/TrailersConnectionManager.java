/*
 * Builds, tags and queues one page of the trailer list as a Gson-parsed GET, with the URL cache
 * setting chosen by the caller.
 */
package com.velvino.epg.trailers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.dto.MoviesWrapper;

/**
 * Connection Manager for Trailers Section
 */
public class TrailersConnectionManager extends BaseConnectionManager {

    /**
     * Fetches one page of the trailer list, starting at startIndex, and queues it under pTag so
     * the caller can cancel it by that tag.
     */
    public static void downloadTrailerList(Context pContext, String pUrl, Response.Listener<MoviesWrapper> successListener, Response.ErrorListener errorListener, String pTag, int startIndex, boolean cacheURL) {
        // Paging parameters for startIndex are merged into pUrl, so each page gets its own URL.
        String url = URLBuilder.getURL(pUrl, getLazyLoadingParams(startIndex));
        // The reply is parsed into MoviesWrapper, the same type as the premieres list; cacheURL
        // goes to the builder unchanged.
        GsonRequest<MoviesWrapper> request = new GsonRequest.Builder<>(pContext, Request.Method.GET, MoviesWrapper.class, url, successListener, errorListener).setCacheUrl(cacheURL).build();
        request.setTag(pTag);
        // Returns at once; the listeners run when Volley delivers the reply or the error.
        VolleyHelper.getInstance(pContext).addToRequestQueue(request);
    }

}
