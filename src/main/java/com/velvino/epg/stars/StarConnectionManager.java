/*
 * Starts asynchronous Volley requests for star data and reports results only through the listeners
 * passed in. Each static method builds one request that delivers its response as a given DTO
 * class, tags it, and adds it to the queue obtained from VolleyHelper for the given context.
 * Nothing is returned and no state is kept between calls. The paged methods join paging parameters
 * built from a start index onto the URL, and downloadStarsList switches from GET to POST with a
 * body when a personalization filter is present.
 */
package com.velvino.epg.stars;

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
import com.velvino.epg.stars.dto.BiographyWrapper;
import com.velvino.epg.stars.dto.FilmographyWrapper;
import com.velvino.epg.stars.dto.Photos;
import com.velvino.epg.stars.dto.RelatedStars;
import com.velvino.epg.stars.dto.StarDetailWrapper;
import com.velvino.epg.stars.dto.StarGenreWrapper;
import com.velvino.epg.stars.dto.Stars;
import com.velvino.epg.stars.dto.StarsWrapper;

/**
 * Has no fields and every method is static and independent, so calls may come in any order.
 */
public class StarConnectionManager extends BaseConnectionManager {

    /**
     * Sends url unchanged as a GET and delivers the result as Stars, which holds star lists keyed
     * by section plus filters; unlike downloadStarsList, it adds no paging parameters.
     */
    public static void downloadStarList(Context context,
                                        String url,
                                        Response.Listener<Stars> successListener,
                                        Response.ErrorListener errorListener,
                                        String tag) {

        Request gsonRequest = new GsonRequest.Builder<>(context,
                Request.Method.GET,
                Stars.class,
                url,
                successListener,
                errorListener).build();

        // setTag returns the same request, so tagging and queueing happen in one step; the tag
        // lets callers cancel this request through the queue's cancelAll by tag.
        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest.setTag(tag));
    }

    /**
     * Sends a GET of url and delivers the result as StarGenreWrapper;
     * StarManager.downloadStarGenreList turns that envelope into one flat StarSections.
     */
    public static void downloadStarGenreList(Context context,
                                        String url,
                                        Response.Listener<StarGenreWrapper> successListener,
                                        Response.ErrorListener errorListener,
                                        String tag) {

        Request gsonRequest = new GsonRequest.Builder<>(context,
                Request.Method.GET,
                StarGenreWrapper.class,
                url,
                successListener,
                errorListener).build();

        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest.setTag(tag));
    }

    /**
     * Chooses the request form from bundle, which must not be null: if it has a
     * personalization_filter key, this POSTs that string as the body, otherwise it GETs. Both
     * forms use the same URL built from url and start, and both deliver StarsWrapper; cacheUrl is
     * passed only to the POST builder.
     */
    public static void downloadStarsList(Context context, String url,
                                         Response.Listener<StarsWrapper> successListener,
                                         Response.ErrorListener errorListener,
                                         String tag, int start, Bundle bundle, boolean cacheUrl) {
        // Bundle.containsKey is true even when the key maps to null, and in that case getString
        // below gives null as the body.
        if (bundle.containsKey("personalization_filter")) {
            // URLBuilder.getURL joins url with the parameters that the inherited
            // getLazyLoadingParams builds from start, so successive pages differ only in start.
            JsonRequest.Builder jsonRequestBuilder = new JsonRequest.Builder<>(
                    context,
                    Request.Method.POST,
                    StarsWrapper.class,
                    URLBuilder.getURL(url, getLazyLoadingParams(start)),
                    successListener,
                    errorListener).setCacheUrl(cacheUrl);
            String requestBody = bundle.getString("personalization_filter");
            Log.d("Debug", "StarConnectionManager 3 " + requestBody);
            // The filter string goes out as the POST body exactly as stored in bundle; no encoding
            // is done here.
            jsonRequestBuilder.setRequestBody(requestBody);
            Request jsonRequest = jsonRequestBuilder.build();
            VolleyHelper.getInstance(context).addToRequestQueue(jsonRequest.setTag(tag));
        } else {
            // Without a filter, the same paged URL is fetched by GET and cacheUrl has no effect.
            Request gsonRequest = new GsonRequest.Builder<>(
                    context,
                    Request.Method.GET,
                    StarsWrapper.class,
                    URLBuilder.getURL(url, getLazyLoadingParams(start)),
                    successListener,
                    errorListener).build();
            VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest.setTag(tag));
        }

    }

    /**
     * Sends a GET of url and delivers the result as BiographyWrapper, whose getBiography yields
     * only the first hit's _source.
     */
    public static void downloadBiography(Context context,
                               String url,
                               Response.Listener<BiographyWrapper> successListener,
                               Response.ErrorListener errorListener,
                               String tag) {

        Request gsonRequest = new GsonRequest.Builder<>(context,
                                                        Request.Method.GET,
                                                        BiographyWrapper.class,
                                                        url,
                                                        successListener,
                                                        errorListener).build();

        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest.setTag(tag));
    }

    /**
     * Sends a GET of url and delivers the result as FilmographyWrapper;
     * StarManager.downloadFilmList unwraps its first hit as FilmoGraphy.
     */
    public static void downloadFilmList(Context context,
                                         String url,
                                         Response.Listener<FilmographyWrapper> successListener,
                                         Response.ErrorListener errorListener,
                                         String tag) {

        Request gsonRequest = new GsonRequest.Builder<>(context,
                Request.Method.GET,
                FilmographyWrapper.class,
                url,
                successListener,
                errorListener).build();

        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest.setTag(tag));
    }


    /**
     * Sends a GET of url and delivers the result as StarDetailWrapper, whose getStarDetail takes
     * the first of its hits.
     */
    public static void downloadStarDetails(Context context,
                                  String url,
                                  Response.Listener<StarDetailWrapper> successListener,
                                  Response.ErrorListener errorListener,
                                  String tag) {

        Request gsonRequest = new GsonRequest.Builder<>(context,
                                                        Request.Method.GET,
                                                        StarDetailWrapper.class,
                                                        url,
                                                        successListener,
                                                        errorListener).build();

        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest.setTag(tag));
    }

    /**
     * Sends a GET of url and delivers the result directly as Photos, without a hits envelope or
     * paging parameters.
     */
    public static void downloadPhotoList(Context context,
                                        String url,
                                        Response.Listener<Photos> successListener,
                                        Response.ErrorListener errorListener,
                                        String tag) {

        Request gsonRequest = new GsonRequest.Builder<>(context,
                                                        Request.Method.GET,
                                                        Photos.class,
                                                        url,
                                                        successListener,
                                                        errorListener).build();

        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest.setTag(tag));
    }

    /**
     * Works like the GET branch of downloadStarsList, but delivers RelatedStars and takes its
     * paging offset as startIndex, so the same url and startIndex always give the same URL.
     */
    public static void downloadRelatedStarList(Context context,
                                               String url,
                                               Response.Listener<RelatedStars> successListener,
                                               Response.ErrorListener errorListener,
                                               String tag,
                                               int startIndex) {

        Request gsonRequest = new GsonRequest.Builder<>(context,
                Request.Method.GET,
                RelatedStars.class,
                URLBuilder.getURL(url, getLazyLoadingParams(startIndex)),
                successListener,
                errorListener).build();

        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest.setTag(tag));
    }

}
