/*
 * Wraps the connection-level download so callers get Episodes instead of the raw response wrapper.
 * The success adapter turns each EpisodesWrapper into Episodes with getEpisodes before forwarding
 * it, and errors pass through unchanged.
 */
package com.velvino.epg.episodes;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.episodes.dto.Episodes;
import com.velvino.epg.episodes.dto.EpisodesWrapper;

public class EpisodesManager extends BaseManager {
    public static void downloadEpisodesList(Context context, String url, final Response.Listener<Episodes> successListener, final Response.ErrorListener errorListener, String tag, int startIndex, Bundle arguments, boolean toCache) {
        // The other arguments go straight through, so the same tag cancels the underlying request.
        EpisodesConnectionManager.downloadEpisodesList(context, url, new Response.Listener<EpisodesWrapper>() {
            @Override
            public void onResponse(EpisodesWrapper response) {
                // getEpisodes builds a new Episodes on each call by flattening the hits into
                // sections.
                successListener.onResponse(response.getEpisodes());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }, tag, startIndex, arguments, toCache);
    }
}
