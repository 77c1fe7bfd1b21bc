/*
 * Builds Volley requests for section lists and pager lists and adds them to the shared queue from
 * VolleyHelper. Section lists go out as GET requests parsed into SectionWrapper, with URL caching
 * chosen by the caller. Pager lists go out as a POST with a JSON body when the Bundle holds a
 * "personalization_filter" entry, and as a GET otherwise; both pager paths turn URL caching on.
 * Each request carries the caller's tag, which Volley uses to group queued requests, as
 * cancelAll(tag) does.
 */
package com.velvino.epg.common;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.dto.PagerWrapper;
import com.velvino.epg.common.dto.SectionWrapper;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.VolleyHelper;

/**
 * Connection manager for section and pager lists
 *
 */

public class SectionConnectionManager extends BaseConnectionManager {
    public static void downloadSectionList(final Context context, String url, final Response.Listener<SectionWrapper> successListener,
                                           final Response.ErrorListener errorListener, final String requestTag, final boolean cacheUrl) {

        final GsonRequest<SectionWrapper> request = new GsonRequest.Builder<>(context, Request.Method.GET, SectionWrapper.class, url, successListener, errorListener)
                .setCacheUrl(cacheUrl)
                .build();
        // The tag is set before queueing, so the request is already tagged when it enters the
        // queue.
        request.setTag(requestTag);
        Log.d("Debug", "Section Connection managerMovies Section" + url);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }
    public static void downloadPagerList(final Context context, String url, final Response.Listener<PagerWrapper> successListener,
                                         final Response.ErrorListener errorListener, final String requestTag, Bundle b) {

        // The bundle must not be null, since containsKey is called on it; this key alone decides
        // between a POST with a body and a plain GET.
        if(b.containsKey("personalization_filter" )){
            // personalization filter is posted as the request body
            JsonRequest.Builder<PagerWrapper> builder = new JsonRequest.Builder<>(context, Request.Method.POST, PagerWrapper.class, url, successListener, errorListener);
            // The filter string is sent unchanged as the POST body.
            String filter = b.getString("personalization_filter");
            builder.setRequestBody(filter);
            builder.setCacheUrl(true);
            JsonRequest<PagerWrapper> request = builder.build();
            request.setTag(requestTag);
            VolleyHelper.getInstance(context).addToRequestQueue(request);
        }else {
            final GsonRequest<PagerWrapper> request = new GsonRequest.Builder<>(context, Request.Method.GET, PagerWrapper.class, url, successListener, errorListener)
                    .setCacheUrl(true)
                    .build();
            request.setTag(requestTag);
            VolleyHelper.getInstance(context).addToRequestQueue(request);
        }
    }
}
