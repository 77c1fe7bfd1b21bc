package com.velvino.epg.language;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.language.dto.LanguageWrapper;
import com.velvino.epg.language.dto.LanguagesApp;

/**
 * Manager class responsible for fetching the language list and posting the selected language.
 */
public class LanguageManager {

    /**
     * Fetches the language wrapper and hands the caller only the unwrapped LanguagesApp. Callers
     * never see the hits structure of the search response.
     */
    public static void getLanguageList(Context context, String url, final Response.Listener<LanguagesApp> listener, final Response.ErrorListener errorListener) {

        Response.Listener<LanguageWrapper> wrapperListener = new Response.Listener<LanguageWrapper>() {

            @Override
            public void onResponse(LanguageWrapper languageWrapper) {
                //convert the wrapper to languages and forward it to the listener.
                Log.d("Debug","LanguageWrapper"+ languageWrapper.getLanguages());
                // Each successful response builds a new LanguagesApp from the hits. The caller's
                // listener is never given the wrapper itself.
                listener.onResponse(languageWrapper.getLanguages());
            }

        };

        Response.ErrorListener listenerError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are passed on unchanged, so the caller's listener gets the same
                // VolleyError that Volley raised.
                errorListener.onErrorResponse(volleyError);
            }
        };
        // Fetch the resource from the specified url using connection manager
        LanguageConnectionManager.getAppLanguage(context, url, wrapperListener, listenerError);
    }


    /**
     * Posts the selected language id to the server.
     */
    public static void postAppLanguage(Context context, String url, Response.Listener<PostResponse> listener,
                                       Response.ErrorListener errorListener, String body) {
        // The body string is sent exactly as given. Callers serialise it first, for example a
        // LanguagePostBody converted to JSON by Gson.
        JsonRequest.Builder<PostResponse> builder = new JsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, url, listener, errorListener);
        builder.setRequestBody(body);

        // Add the created request to the volley request queue
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }
}
