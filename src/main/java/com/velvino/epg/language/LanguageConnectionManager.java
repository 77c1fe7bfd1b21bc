package com.velvino.epg.language;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.language.dto.LanguageWrapper;

/**
 * Class responsible for creating GsonRequest object and execute the volley request.
 */
public class LanguageConnectionManager extends BaseConnectionManager {

    /**
     * Creates a {@link GsonRequest} object for GET request to fetch the resource with the
     * specified url and parse the network response from JSON string in to Java pojo class
     * object {@link LanguageWrapper}. Adds the created request to the volley request queue.
     *
     * @param url              URL to fetch the resource from.
     * @param listener         Listener invoked on successful response from the server.
     * @param errorListener    Listener invoked on failure response from the server.
     */
    public static void getAppLanguage(Context context, String url, Response.Listener<LanguageWrapper> listener, Response.ErrorListener errorListener) {
        // The GET response body is parsed as JSON into a LanguageWrapper. Listeners receive that
        // wrapper, not the language list, so callers wanting plain languages go through
        // LanguageManager. The built request only runs once it is added to the shared queue below.
        GsonRequest.Builder<LanguageWrapper> builder = new GsonRequest.Builder<>(context, Request.Method.GET, LanguageWrapper.class, url, listener, errorListener);
        // Add the created request to the volley request queue
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    /**
     * Placeholder for posting the language id to the server; currently does nothing.
     */
    public static void postAppLanguage() {

    }

}
