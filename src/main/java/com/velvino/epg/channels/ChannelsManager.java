package com.velvino.epg.channels;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.channels.dto.ChannelDetail;
import com.velvino.epg.channels.dto.ChannelDetailWrapper;
import com.velvino.epg.channels.dto.Channels;
import com.velvino.epg.channels.dto.ChannelsWrapper;
import com.velvino.epg.common.BaseManager;

/** The type Channels manager. */
public class ChannelsManager extends BaseManager {
  /**
   * Download channel list.
   *
   * @param context the context
   * @param url the url
   * @param listener the listener
   * @param errorListener the error listener
   * @param tag the tag
   * @param startIndex the start index
   * @param args the args
   * @param isCacheEnabled the is cache enabled
   */
  public static void downloadChannelList(
      Context context,
      String url,
      Response.Listener<Channels> listener,
      Response.ErrorListener errorListener,
      String tag,
      int startIndex,
      Bundle args,
      boolean isCacheEnabled) {
    // Unwraps the search-style response into a Channels object before it reaches the caller.
    // Errors pass through unchanged.
    ChannelsConnectionManager.downloadChannelsList(
        context,
        url,
        new Response.Listener<ChannelsWrapper>() {
          @Override
          public void onResponse(ChannelsWrapper response) {
            listener.onResponse(response.getChannels());
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            errorListener.onErrorResponse(error);
          }
        },
        tag,
        startIndex,
        args,
        isCacheEnabled);
  }

  /**
   * Download channel detail.
   *
   * @param context the context
   * @param url the url
   * @param listener the listener
   * @param errorListener the error listener
   * @param tag the tag
   */
  public static void downloadChannelDetail(
      Context context,
      String url,
      final Response.Listener<ChannelDetail> listener,
      final Response.ErrorListener errorListener,
      String tag) {
    ChannelsConnectionManager.downloadChannelDetail(
        context,
        url,
        new Response.Listener<ChannelDetailWrapper>() {
          @Override
          public void onResponse(ChannelDetailWrapper response) {
            // A response with no hits is reported as an error carrying an empty VolleyError. This
            // way the success listener only ever receives a non-null ChannelDetail.
            if (response.getChannelDetail() != null) {
              listener.onResponse(response.getChannelDetail());
            } else {
              errorListener.onErrorResponse(new VolleyError());
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            errorListener.onErrorResponse(error);
          }
        },
        tag);
  }
}
