/*
 * Turns ChannelsConnectionManager's wrapped channel-detail download into one that yields the
 * ChannelDetail itself. A wrapper without a detail is reported as a bare VolleyError through the
 * caller's error listener. Callers therefore handle a single success type and a single error path.
 * The request tag is forwarded unchanged so the caller can cancel the request.
 */
package com.velvino.epg.programs;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.channels.ChannelsConnectionManager;
import com.velvino.epg.channels.dto.ChannelDetail;
import com.velvino.epg.channels.dto.ChannelDetailWrapper;
import com.velvino.epg.common.BaseManager;

public class ProgramsManager extends BaseManager {

    public static void downloadChannelDetail(Context context, String url, final Response.Listener<ChannelDetail> successListener, final Response.ErrorListener errorListener, String requestTag) {
        ChannelsConnectionManager.downloadChannelDetail(context, url, new Response.Listener<ChannelDetailWrapper>() {
            @Override
            public void onResponse(ChannelDetailWrapper wrapper) {
                // A successful HTTP response whose wrapper carries no detail is treated as a
                // failure.
                if(wrapper.getChannelDetail() != null) {
                    successListener.onResponse(wrapper.getChannelDetail());
                } else {
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are passed to the caller unchanged.
                errorListener.onErrorResponse(error);
            }
        }, requestTag);

    }
}
