/*
 * Queues the paged premieres request: a GET URL with paging parameters, parsed by Gson into
 * MoviesWrapper, tagged and added to the shared Volley queue, whose reply or error then reaches
 * the given listeners.
 */
package com.velvino.epg.premieres;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.dto.MoviesWrapper;

public class PremieresConnectionManager extends BaseConnectionManager {

    /**
     * Builds the paged URL from startIndex and queues a GET parsed into MoviesWrapper. The request
     * carries requestTag so callers can cancel it by that tag.
     */
    public static void downloadPremiereList(Context context, String url, Response.Listener<MoviesWrapper> successListener, Response.ErrorListener errorListener, String requestTag, int startIndex) {
        // Paging parameters for startIndex are merged into url, so each page is fetched from a
        // separate URL.
        String completeUrl = URLBuilder.getURL(url, getLazyLoadingParams(startIndex));
        GsonRequest<MoviesWrapper> request = new GsonRequest.Builder<>(context, Request.Method.GET, MoviesWrapper.class, completeUrl, successListener, errorListener).build();
        request.setTag(requestTag);
        // Returns at once; Volley later calls exactly one of the listeners, on the main thread by
        // default.
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }
}
