/*
 * Static helpers that build Volley requests for personalization data and put them on the shared
 * VolleyHelper request queue. GET calls parse their responses into Personalizations or
 * LanguageWrapper through GsonRequest, while postPersonalization sends a JSON body through
 * JsonRequest and expects a PostResponse. The two paged list methods add lazy-loading parameters
 * for the given offset to the URL and tag the request, which lets Volley's cancelAll(tag) find it.
 * Results arrive asynchronously through the supplied listeners.
 */
package com.velvino.epg.personalization;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.personalization.dto.LanguageWrapper;
import com.velvino.epg.personalization.dto.Personalizations;

public class PersonalizationConnectionManager extends BaseConnectionManager {
    /**
     * A single GET that uses requestUrl exactly as given, with no paging parameters and no tag.
     */
    public static void getPersonalization(Context context, String requestUrl,
                                          Response.Listener<Personalizations> successListener,
                                          Response.ErrorListener errorListener) {

        GsonRequest.Builder<Personalizations> builder = new GsonRequest.Builder<>(context, Request.Method.GET, Personalizations.class, requestUrl,
                successListener, errorListener);

        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void postPersonalization(Context context, String requestUrl,
                                          Response.Listener<PostResponse> successListener,
                                          Response.ErrorListener errorListener, String requestBody) {

        // The body must be set on the builder before build() for it to be sent. The URL and body
        // are both logged at info level before the request is queued.
        JsonRequest.Builder<PostResponse> builder = new JsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, requestUrl,
                successListener, errorListener);
        builder.setRequestBody(requestBody);
    Log.i("Persolization","url "+requestUrl);
        Log.i("Persolization","requestBody "+requestBody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }
    public static void downloadPersonalizationList(Context context, String requestUrl,
                                                   Response.Listener<LanguageWrapper> successListener,
                                                   Response.ErrorListener errorListener,
                                                   String requestTag, int offset) {


        // The offset goes through the inherited getLazyLoadingParams into URLBuilder.getURL, so
        // each page of the list gets its own URL.
        GsonRequest.Builder<LanguageWrapper> builder = new GsonRequest.Builder<>(context, Request.Method.GET, LanguageWrapper.class,
                URLBuilder.getURL(requestUrl, getLazyLoadingParams(offset)),
                successListener, errorListener);

        VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(requestTag));
    }

    /**
     * Builds the same paged, tagged GET as downloadPersonalizationList. Any search term has to be
     * in requestUrl already, because nothing else here carries it.
     */
    public static void searchStarList(Context context, String requestUrl,
                                      Response.Listener<LanguageWrapper> successListener,
                                      Response.ErrorListener errorListener,
                                      String requestTag, int offset) {


        GsonRequest.Builder<LanguageWrapper> builder = new GsonRequest.Builder<>(context, Request.Method.GET, LanguageWrapper.class,
                URLBuilder.getURL(requestUrl, getLazyLoadingParams(offset)),
                successListener, errorListener);

        VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(requestTag));
    }
}
