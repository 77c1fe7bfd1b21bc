/*
 * Sits above SectionConnectionManager and unwraps its search-style wrappers, so callers receive
 * plain Sections or Pager objects. Each method passes its arguments straight through. It wraps the
 * caller's success listener in one that calls getSections or getPager on the parsed wrapper.
 * Errors go unchanged to the caller's error listener.
 */
package com.velvino.epg.common;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.dto.Pager;
import com.velvino.epg.common.dto.PagerWrapper;
import com.velvino.epg.common.dto.SectionWrapper;
import com.velvino.epg.common.dto.Sections;

/**
 * Manager for section and pager lists
 */

public class SectionManager extends BaseManager {
    public static void downloadSections(final Context context, String url, final Response.Listener<Sections> successListener,
                                        final Response.ErrorListener errorListener, String requestTag, boolean cacheUrl) {
        SectionConnectionManager.downloadSectionList(context, url, new Response.Listener<SectionWrapper>() {
            @Override
            public void onResponse(SectionWrapper response) {
                // getSections builds a new Sections from each hit's _source, and that object is
                // what the caller receives.
                successListener.onResponse(response.getSections());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are passed on as they are, with no retry or translation at this level.
                errorListener.onErrorResponse(error);
            }
        }, requestTag, cacheUrl);
    }

    public static void downloadPagerList(final Context context, String url, final Response.Listener<Pager> successListener,
                                         final Response.ErrorListener errorListener, String requestTag, Bundle b) {
        SectionConnectionManager.downloadPagerList(context, url, new Response.Listener<PagerWrapper>() {
            @Override
            public void onResponse(PagerWrapper response) {
                // getPager builds a new Pager from each hit's _source before the caller sees it.
                successListener.onResponse(response.getPager());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, requestTag, b);
    }
}
