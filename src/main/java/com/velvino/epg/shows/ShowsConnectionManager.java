/*
 * Builds Volley requests for show lists, show detail, synopsis and cast lists, gives each one the
 * caller's tag, and adds it to the shared queue from VolleyHelper. Each request is given the
 * wrapper class its response is parsed into. Show lists use one of three request shapes, chosen
 * from Bundle keys. Paged GET and filter requests add getLazyLoadingParams(lazyIndex) from the
 * base class to the URL through URLBuilder.getURL.
 */
package com.velvino.epg.shows;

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
import com.velvino.epg.shows.dto.CastsWrapper;
import com.velvino.epg.shows.dto.ShowDetailWrapper;
import com.velvino.epg.shows.dto.ShowsWrapper;
import com.velvino.epg.shows.dto.SynopsisWrapper;

public class ShowsConnectionManager extends BaseConnectionManager {

    /**
     * The checks run in a fixed order: a personalization_filter key wins over isSearch. The bundle
     * must be non-null, because containsKey is called on it before anything else.
     */
    public static void downloadShowsList(Context context, final String url, final Response.Listener<ShowsWrapper> responseListener, Response.ErrorListener errorListener, final String tag, final int lazyIndex, Bundle bundle,boolean cache) {
        final VolleyHelper volleyHelper = VolleyHelper.getInstance(context);
        // The filter branch POSTs the stored filter string as the body, to the URL with lazy
        // paging params added.
        if (bundle.containsKey("personalization_filter") ) {
            final String theRequestUrl = URLBuilder.getURL(url, getLazyLoadingParams(lazyIndex)),
                    theRequestBody =  bundle.getString("personalization_filter");
            // The cache flag only reaches a request here; the GET and search branches ignore it.
            JsonRequest.Builder builder = new JsonRequest.Builder(context, Request.Method.POST, ShowsWrapper.class,theRequestUrl, responseListener, errorListener).setCacheUrl(cache);
            Log.d("downloadShowsList 1: " ,"downloadShowsList 1 "+theRequestBody+theRequestUrl);
            builder.setRequestBody(theRequestBody);
            volleyHelper.addToRequestQueue(builder.build().setTag(tag));
        }
        else  if (!bundle.getBoolean("isSearch")) {
            final String theRequestUrl = URLBuilder.getURL(url, getLazyLoadingParams(lazyIndex));
            final GsonRequest<ShowsWrapper> request = new GsonRequest.Builder<>(context, Request.Method.GET, ShowsWrapper.class, theRequestUrl, responseListener, errorListener).build();
            request.setTag(tag);
            Log.d("downloadShowsList 2: " ,"downloadShowsList 2 "+request);
            volleyHelper.addToRequestQueue(request);
        } else {
            // The search branch posts to the bare url with no lazy params; paging travels in the
            // body instead.
            final JsonRequest.Builder builder = new JsonRequest.Builder(context, Request.Method.POST, ShowsWrapper.class, url, responseListener, errorListener);
            final String requestBody = bundle.getString("search_request_body");
            // Every "@from" in the stored body becomes the offset, e.g. lazyIndex 20 gives "@from"
            // → "20". This requires search_request_body to be present in the bundle, since
            // getString returns null for a missing key.
            final String finalBody = requestBody.replace("@from", Integer.toString(lazyIndex));
            Log.d("downloadShowsList 3: " ,"downloadShowsList 3 "+finalBody+url);
            builder.setRequestBody(finalBody);
            volleyHelper.addToRequestQueue(builder.build().setTag(tag));
        }
    }

    /**
     * A single unpaged GET; the tag lets callers cancel it through the queue by tag.
     */
    public static void downloadShowDetail(Context context, String url, Response.Listener<ShowDetailWrapper> responseListener, Response.ErrorListener errorListener, String tag) {
        final GsonRequest.Builder<ShowDetailWrapper> builder = new GsonRequest.Builder<ShowDetailWrapper>(context, Request.Method.GET, ShowDetailWrapper.class, url, responseListener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(tag));
    }

    //DownloadSynopsis
    public static void downloadShowSynopsis(Context context, String url, Response.Listener<SynopsisWrapper> responseListener, Response.ErrorListener errorListener, String tag) {
        final GsonRequest.Builder<SynopsisWrapper> builder = new GsonRequest.Builder<SynopsisWrapper>(context, Request.Method.GET, SynopsisWrapper.class, url, responseListener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(tag));
    }


    /**
     * Uses the same paging scheme as the GET branch of downloadShowsList, but never logs or sets a
     * cache flag.
     */
    public static void downloadCastList(Context context, String url, final Response.Listener<CastsWrapper> responseListener, Response.ErrorListener errorListener, final String tag, final int lazyIndex) {
        final VolleyHelper volleyHelper = VolleyHelper.getInstance(context);
        final GsonRequest<CastsWrapper> request = new GsonRequest.Builder<>(context, Request.Method.GET, CastsWrapper.class, URLBuilder.getURL(url, getLazyLoadingParams(lazyIndex)), responseListener, errorListener).build();
        request.setTag(tag);
        volleyHelper.addToRequestQueue(request);
    }

}
