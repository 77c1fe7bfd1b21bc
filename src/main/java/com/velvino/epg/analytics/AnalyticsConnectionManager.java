package com.velvino.epg.analytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.VolleyHelper;

/**
 * Static helpers that put JSON POST requests on the shared Volley queue and parse each reply as
 * PostResponse. The request is only queued here, and the listeners are called later.
 */
public class AnalyticsConnectionManager extends BaseConnectionManager {
    /**
     * Sends click stream to API
     *
     * @param context              Calling Context
     * @param url                  API Url
     * @param successListener      Success Listener
     * @param errorListener        Error Listener
     * @param clickStreamBody Click stream Json Body
     */
    public static void postClickStream(Context context, String url, Response.Listener<PostResponse> successListener,
                                       Response.ErrorListener errorListener, String clickStreamBody) {
        JsonRequest.Builder<PostResponse> requestBuilder = new JsonRequest.Builder<>(context, Request.Method.POST,
                PostResponse.class, url, successListener, errorListener);

        // The body is sent exactly as given, so callers must pass already serialized JSON.
        requestBuilder.setRequestBody(clickStreamBody);
        VolleyHelper.getInstance(context).addToRequestQueue(requestBuilder.build());
    }
    /**
     * Sends geolocation to API
     *
     * @param context              Calling Context
     * @param url                  API Url
     * @param successListener      Success Listener
     * @param errorListener        Error Listener
     * @param geoLocationBody GeoLocation Json Body
     */
    public static void postGeoLocation(Context context, String url, Response.Listener<PostResponse> successListener,
                                       Response.ErrorListener errorListener, String geoLocationBody) {
        JsonRequest.Builder<PostResponse> requestBuilder = new JsonRequest.Builder<>(context, Request.Method.POST,
                PostResponse.class, url, successListener, errorListener);
        // The full URL and body are logged at info level before the request is queued.
        Log.i("GeoLocation", "URL: " + url);
        Log.i("GeoLocation", "Json: " + geoLocationBody);


        requestBuilder.setRequestBody(geoLocationBody);
        VolleyHelper.getInstance(context).addToRequestQueue(requestBuilder.build());
    }
}
