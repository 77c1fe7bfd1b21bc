/*
 * Builds Volley GET requests for offer data and queues them. GsonRequest parses each response into
 * OffersWrapper or OfferDetailWrapper, and the result goes to the given listener. The list call
 * adds paging parameters worked out from a start index, while the detail call uses its url
 * unchanged. Each request carries the caller's tag so it can be cancelled later through
 * VolleyHelper. The class is package-private, so OffersManager is the way in from outside the
 * package.
 */
package com.velvino.epg.offers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.shows.dto.OfferDetailWrapper;
import com.velvino.epg.shows.dto.OffersWrapper;

/**
 * OffersConnectionManager
 */
class OffersConnectionManager extends BaseConnectionManager {

    /**
     * Download offer list
     *
     * @param context
     * @param url
     * @param listener
     * @param errorListener
     * @param tag           request tag
     * @param start         start index
     */
    public static void downloadOfferList(final Context context, String url, Response.Listener<OffersWrapper> listener, Response.ErrorListener errorListener, String tag, int start) {
        // The url is rebuilt with the lazy-loading parameters for this start index, so each page
        // of the list is a separate request.
        url = URLBuilder.getURL(url, getLazyLoadingParams(start));
        GsonRequest.Builder<OffersWrapper> builder = new GsonRequest.Builder<>(context, Request.Method.GET, OffersWrapper.class, url, listener, errorListener);
        GsonRequest<OffersWrapper> request = builder.build();
        // Tagging lets the caller cancel this request, together with any others sharing the tag,
        // through VolleyHelper.
        request.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Download offer details
     *
     * @param context
     * @param url
     * @param listener
     * @param errorListener
     */
    public static void downloadOfferDetails(Context context, String url, Response.Listener<OfferDetailWrapper> listener, Response.ErrorListener errorListener, String tag) {
        // No paging here: the detail url is requested exactly as given.
        GsonRequest.Builder<OfferDetailWrapper> builder = new GsonRequest.Builder<>(context, Request.Method.GET, OfferDetailWrapper.class, url, listener, errorListener);
        GsonRequest<OfferDetailWrapper> request = builder.build();
        request.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }
}
