/*
 * Wraps the StarConnectionManager requests so callers receive the payload rather than the
 * search-response envelope, and keeps the genre sections handed to it. Each static download method
 * passes its own listeners to the matching StarConnectionManager call. On success it takes the
 * payload out of the wrapper and forwards it, and when that payload is null it calls the error
 * listener with a new VolleyError instead; errors from the request itself pass straight through.
 * The singleton's instance methods share only the stored sections: setStarSections fills them and
 * getSection reads them.
 */
package com.velvino.epg.stars;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.stars.dto.Biography;
import com.velvino.epg.stars.dto.BiographyWrapper;
import com.velvino.epg.stars.dto.FilmoGraphy;
import com.velvino.epg.stars.dto.FilmographyWrapper;
import com.velvino.epg.stars.dto.StarDetail;
import com.velvino.epg.stars.dto.StarDetailWrapper;
import com.velvino.epg.stars.dto.StarGenreWrapper;
import com.velvino.epg.stars.dto.StarSections;
import com.velvino.epg.stars.dto.StarsWrapper;

public class StarManager extends BaseManager {

    /**
     * Single shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static StarManager sManager;
    /**
     * Replaced wholesale by setStarSections; a new StarSections leaves sectionList unset, so
     * getSection needs a filled StarSections to have been set first.
     */
    private StarSections mStarSections = new StarSections();

    private StarManager() {

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static StarManager getInstance() {
        if (sManager == null) {
            sManager = new StarManager();
        }
        return sManager;
    }

    /**
     * Stores the reference, not a copy, so later changes to starSections show through getSection.
     */
    public void setStarSections(StarSections starSections) {
        mStarSections = starSections;
    }

    /**
     * position indexes sectionList directly; for a position outside 0 to size minus one, List.get
     * throws IndexOutOfBoundsException.
     */
    public StarSections.StarSection getSection(int position) {
        return mStarSections.sectionList.get(position);
    }

    /**
     * Delivers the sections merged across all hits by StarGenreWrapper.getSections; the tag passes
     * through unchanged, so cancelling by tag also stops this request.
     */
    public static void downloadStarGenreList(final Context context,
                                             final String url,
                                             final Response.Listener<StarSections> successListener,
                                             final Response.ErrorListener errorListener,
                                             final String tag) {

        StarConnectionManager.downloadStarGenreList(context, url, new Response.Listener<StarGenreWrapper>() {
            @Override
            public void onResponse(StarGenreWrapper response) {
                if (response.getSections() != null) {
                    successListener.onResponse(response.getSections());
                } else {
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse failures reach the caller's listener unchanged.
                errorListener.onErrorResponse(error);
            }
        }, tag);

    }

    /**
     * Forwards the whole StarsWrapper rather than just the list, so callers can still read
     * hits.total; start, bundle and cacheUrl pass through to pick the paging and GET versus POST.
     */
    public static void downloadStarsList(Context context, String url,
                                         final Response.Listener<StarsWrapper> successListener,
                                         final Response.ErrorListener errorListener,
                                         String tag, int start, Bundle bundle, boolean cacheUrl) {

        StarConnectionManager.downloadStarsList(context, url, new Response.Listener<StarsWrapper>() {
            @Override
            public void onResponse(StarsWrapper response) {
                if (response.getStars() != null) {
                    successListener.onResponse(response);
                } else {
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, tag, start, bundle, cacheUrl);

    }

    /**
     * Forwards only the first hit's StarDetail; an empty hit list makes getStarDetail return null,
     * which is reported as a new VolleyError with no network response.
     */
    public static void downloadStarDetails(Context context,
                                           String url,
                                           final Response.Listener<StarDetail> successListener,
                                           final Response.ErrorListener errorListener,
                                           String tag) {

        StarConnectionManager.downloadStarDetails(context, url, new Response.Listener<StarDetailWrapper>() {
            @Override
            public void onResponse(StarDetailWrapper response) {
                if (response.getStarDetail() != null) {
                    successListener.onResponse(response.getStarDetail());
                } else {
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
     * BiographyWrapper.getBiography returns null when hits or its list is missing or empty, so
     * such a response reaches errorListener, not successListener.
     */
    public static void downloadBiography(Context context,
                                         String url,
                                         final Response.Listener<Biography> successListener,
                                         final Response.ErrorListener errorListener,
                                         String tag) {

        StarConnectionManager.downloadBiography(context, url, new Response.Listener<BiographyWrapper>() {
            @Override
            public void onResponse(BiographyWrapper response) {
                if (response.getBiography() != null) {
                    successListener.onResponse(response.getBiography());
                } else {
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
     * Follows the same pattern as downloadBiography: a FilmographyWrapper with no first hit
     * becomes an error callback.
     */
    public static void downloadFilmList(Context context,
                                         String url,
                                         final Response.Listener<FilmoGraphy> successListener,
                                         final Response.ErrorListener errorListener,
                                         String tag) {

        StarConnectionManager.downloadFilmList(context, url, new Response.Listener<FilmographyWrapper>() {
            @Override
            public void onResponse(FilmographyWrapper response) {
                if (response.getFilmography() != null) {
                    successListener.onResponse(response.getFilmography());
                } else {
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

}
