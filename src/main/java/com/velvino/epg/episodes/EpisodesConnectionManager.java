/*
 * Builds and queues one paged request for an episode list, and chooses between a POST that carries
 * a filter body and a plain GET. Both branches add the lazy-loading parameters for the start index
 * to the URL, tag the request so callers can cancel it, and hand it to the shared Volley queue
 * with EpisodesWrapper as the response type.
 */
package com.velvino.epg.episodes;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.episodes.dto.EpisodesWrapper;

public class EpisodesConnectionManager extends BaseConnectionManager {

    public static void downloadEpisodesList(Context context, String url, Response.Listener<EpisodesWrapper> successListener, Response.ErrorListener errorListener, String tag, int startIndex, Bundle arguments, boolean toCache) {

        // Only the presence of the personalization_filter key picks the branch, and its string
        // value becomes the POST body. arguments must not be null.
        if (arguments.containsKey("personalization_filter")) {
            String completeUrl = URLBuilder.getURL(url, getLazyLoadingParams(startIndex));
            // toCache is passed to setCacheUrl in both branches, so both request kinds follow the
            // same cache choice.
            JsonRequest.Builder jsonRequestBuilder = new JsonRequest.Builder<EpisodesWrapper>(context, Request.Method.POST, EpisodesWrapper.class, completeUrl, successListener, errorListener).setCacheUrl(toCache);
            jsonRequestBuilder.setRequestBody(arguments.getString("personalization_filter"));
            Log.d("Debug", "EpisodeListFragment 1 " + arguments.getString("personalization_filter") + completeUrl);
            VolleyHelper.getInstance(context).addToRequestQueue(jsonRequestBuilder.build().setTag(tag));
        } else {
            String completeUrl = URLBuilder.getURL(url, getLazyLoadingParams(startIndex));
            // With no filter, the same paged URL is fetched by GET, and the tag is set before the
            // request is queued.
            GsonRequest<EpisodesWrapper> gsonRequest = new GsonRequest.Builder<EpisodesWrapper>(context, Request.Method.GET, EpisodesWrapper.class, completeUrl, successListener, errorListener).setCacheUrl(toCache).build();
            gsonRequest.setTag(tag);
            Log.d("Debug", "Without Filters " + completeUrl);
            VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest);
        }

    }

}
