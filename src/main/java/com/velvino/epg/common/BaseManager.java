/*
 * Wraps two BaseConnectionManager downloads so that callers receive the inner payload instead of
 * the response wrapper. A reply without that payload, or for the EPG list one whose sections are
 * empty, is reported as a bare VolleyError. It goes through the same error listener as network
 * failures, so callers see a single failure path that carries no detail for the empty case.
 */
package com.velvino.epg.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.dto.EPGFilterWrapper;
import com.velvino.epg.common.dto.EPGWrapper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.stars.dto.Filters;

public class BaseManager implements Constants.BundleKeys {

    public static void downloadEPGFilterList(Context context, String url, final Response.Listener<Filters> successListener, final Response.ErrorListener errorListener, String requestTag) {
        BaseConnectionManager.downloadEPGFilterList(context, url, new Response.Listener<EPGFilterWrapper>() {
            @Override
            public void onResponse(EPGFilterWrapper response) {
                // Only the filters object reaches successListener. A null here turns a successful
                // HTTP reply into an error.
                if (response.getFilters() != null) {
                    successListener.onResponse(response.getFilters());
                } else {
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, requestTag);
    }

    public static void downloadEPGList(Context context, String url, final Response.Listener<EPG> successListener, final Response.ErrorListener errorListener, String requestTag, int position, String requestBody) {
        BaseConnectionManager.downloadEPGList(context, url, new Response.Listener<EPGWrapper>() {
            @Override
            public void onResponse(EPGWrapper response) {
                Log.d("Debug", "downloadEPGList BaseManager" + response.getEPG());
                // Both checks must pass. For example, a reply whose EPG has an empty sections list
                // goes to onErrorResponse rather than onResponse.
                if (response.getEPG() != null && !response.getEPG().sections.isEmpty()) {
                    successListener.onResponse(response.getEPG());
                } else {
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is passed on unchanged.
                errorListener.onErrorResponse(error);
            }
        }, requestTag, position, requestBody);
    }

}
