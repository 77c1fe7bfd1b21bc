package com.velvino.epg.channels;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.channels.dto.ChannelDetailWrapper;
import com.velvino.epg.channels.dto.ChannelsWrapper;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;

/** The type Channels connection manager. */
public class ChannelsConnectionManager extends BaseConnectionManager {
  /**
   * Download channels list.
   *
   * @param context the context
   * @param url the url
   * @param listener the listener
   * @param errorListener the error listener
   * @param tag the tag
   * @param startingIndex the starting index
   * @param args the args
   * @param isCacheEnabled the is cache enabled
   */
  public static void downloadChannelsList(
      Context context,
      String url,
      Response.Listener<ChannelsWrapper> listener,
      Response.ErrorListener errorListener,
      String tag,
      int startingIndex,
      Bundle args,
      boolean isCacheEnabled) {
    // A "personalization_filter" entry in args turns the request into a POST whose body is that
    // filter string. Without it, a plain GET is sent. Both forms add the lazy-loading parameters
    // for startingIndex to the URL. args must not be null.
    if (args.containsKey("personalization_filter")) {
      JsonRequest.Builder<ChannelsWrapper> builder =
          new JsonRequest.Builder<>(
              context,
              Request.Method.POST,
              ChannelsWrapper.class,
              URLBuilder.getURL(url, getLazyLoadingParams(startingIndex)),
              listener,
              errorListener)
              .setCacheUrl(isCacheEnabled);
      String body = args.getString("personalization_filter");
      builder.setRequestBody(body);
      VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(tag));
    } else {
      GsonRequest<ChannelsWrapper> request =
          new GsonRequest.Builder<>(
              context,
              Request.Method.GET,
              ChannelsWrapper.class,
              URLBuilder.getURL(url, getLazyLoadingParams(startingIndex)),
              listener,
              errorListener)
              .setCacheUrl(isCacheEnabled)
              .build();
      // The tag is what a later cancel by tag matches, so callers can drop the request when their
      // screen goes away.
      request.setTag(tag);
      VolleyHelper.getInstance(context).addToRequestQueue(request);
    }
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
      Response.Listener<ChannelDetailWrapper> listener,
      Response.ErrorListener errorListener,
      String tag) {

    // Detail requests are always GET to the URL as given, with no paging parameters and no cache
    // flag.
    GsonRequest.Builder<ChannelDetailWrapper> builder =
        new GsonRequest.Builder<>(
            context, Request.Method.GET, ChannelDetailWrapper.class, url, listener, errorListener);

    VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(tag));
  }
}
