/*
 * Public entry point for offer downloads. It wraps the caller's listeners so the connection
 * layer's wrapper objects are unwrapped into Offers or OfferDetail before they reach the caller.
 * Volley errors pass through unchanged. For details, a response that holds no OfferDetail is
 * turned into a plain VolleyError, so callers see a failure instead of a null result. The start
 * index and tag go straight through to OffersConnectionManager.
 */
package com.velvino.epg.offers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.offers.dto.OfferDetail;
import com.velvino.epg.offers.dto.Offers;
import com.velvino.epg.shows.dto.OfferDetailWrapper;
import com.velvino.epg.shows.dto.OffersWrapper;

/**
 * OffersManager
 */
public class OffersManager extends BaseManager {

    /**
     * Download offer list
     *
     * @param context
     * @param url
     * @param listener
     * @param errorListener
     */
    public static void downloadOfferList(final Context context, String url, final Response.Listener<Offers> listener, final Response.ErrorListener errorListener, String tag, int start) {
        Response.Listener<OffersWrapper> successListener = new Response.Listener<OffersWrapper>() {
            @Override
            public void onResponse(OffersWrapper response) {
                // The list result is passed on with no null check, unlike the detail path, so a
                // response without offers reaches the listener as whatever getOffers returns.
                listener.onResponse(response.getOffers());
            }
        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error callback adds nothing, and the caller gets Volley's error as is.
                errorListener.onErrorResponse(error);
            }
        };
        OffersConnectionManager.downloadOfferList(context, url, successListener, errListener, tag, start);
    }

    /**
     * Download offer details
     *
     * @param context
     * @param url
     * @param listener
     * @param errorListener
     */
    public static void downloadOfferDetails(final Context context, String url, final Response.Listener<OfferDetail> listener, final Response.ErrorListener errorListener, String tag) {
        Response.Listener<OfferDetailWrapper> successListener = new Response.Listener<OfferDetailWrapper>() {
            @Override
            public void onResponse(OfferDetailWrapper response) {
                // An empty detail body counts as a failure, so the success listener never receives
                // null.
                if (response.getOfferDetail() != null) {
                    listener.onResponse(response.getOfferDetail());
                } else {
                    // This synthetic VolleyError carries no network response, which lets callers
                    // tell it apart from a transport failure.
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        };
        OffersConnectionManager.downloadOfferDetails(context, url, successListener, errListener, tag);
    }
}
