/*
 * Gives callers domain objects instead of raw search-response wrappers. Each method hands
 * ShowsConnectionManager a pair of adapter listeners. On success, the adapter calls the wrapper's
 * getter and forwards the result. Errors pass through unchanged. Only show detail turns an empty
 * result into an error; the other calls pass an empty or blank result through as a success.
 */
package com.velvino.epg.shows;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.shows.dto.Casts;
import com.velvino.epg.shows.dto.CastsWrapper;
import com.velvino.epg.shows.dto.ShowDetail;
import com.velvino.epg.shows.dto.ShowDetailWrapper;
import com.velvino.epg.shows.dto.Shows;
import com.velvino.epg.shows.dto.ShowsWrapper;
import com.velvino.epg.shows.dto.Synopsis;
import com.velvino.epg.shows.dto.SynopsisWrapper;

public class ShowsManager extends BaseManager {

    /**
     * All arguments, including bundle and cache, pass straight through, so the three request
     * shapes apply unchanged.
     */
    public static void downloadShowsList(Context context, final String url, final Response.Listener<Shows> responseListener, final Response.ErrorListener errorListener, final String tag, final int lazyIndex, Bundle bundle,boolean cache) {
        ShowsConnectionManager.downloadShowsList(context, url, new Response.Listener<ShowsWrapper>() {
            @Override
            public void onResponse(ShowsWrapper response) {
                // getShows builds a new Shows object on each response from hits.total and each
                // hit's _source.
                responseListener.onResponse(response.getShows());
            }
        }, new Response.ErrorListener() {
            // The same VolleyError instance reaches the caller; no wrapping or retry happens here.
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, tag, lazyIndex, bundle,cache);
    }

    public static void downloadShowDetail(Context context, final String url, final Response.Listener<ShowDetail> responseListener, final Response.ErrorListener errorListener, String tag) {
        ShowsConnectionManager.downloadShowDetail(context, url, new Response.Listener<ShowDetailWrapper>() {
            @Override
            public void onResponse(ShowDetailWrapper response) {
                // getShowDetail returns null when the hit list is empty, so "no such show" is
                // reported through the error path and never as a null success.
                if (response.getShowDetail() != null) {
                    responseListener.onResponse(response.getShowDetail());
                } else {
                    // This VolleyError has no networkResponse, which sets it apart from errors
                    // that came from the network.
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


    /**
     * Paged by lazyIndex, like the show list GET branch.
     */
    public static void downloadCastList(Context context, String url, final Response.Listener<Casts> responseListener, final Response.ErrorListener errorListener, final String tag, final int lazyIndex) {
        ShowsConnectionManager.downloadCastList(context, url, new Response.Listener<CastsWrapper>() {
            @Override
            public void onResponse(CastsWrapper response) {
                // getCasts flattens each hit's _source into one list, in hit order.
                responseListener.onResponse(response.getCasts());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, tag, lazyIndex);
    }

    /**
     * Unlike show detail, an empty result still succeeds: getSynopsis gives a blank Synopsis whose
     * text is null.
     */
    public static void downloadSynopsis(Context context, String url, final Response.Listener<Synopsis> responseListener, final Response.ErrorListener errorListener, String tag) {
        ShowsConnectionManager.downloadShowSynopsis(context, url, new Response.Listener<SynopsisWrapper>() {
            @Override
            public void onResponse(SynopsisWrapper response) {
                responseListener.onResponse(response.getSynopsis());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, tag);
    }
}
