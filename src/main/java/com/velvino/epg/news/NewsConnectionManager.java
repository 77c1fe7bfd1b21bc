/*
 * Builds Volley GET requests whose replies Gson parses into wrapper DTOs, and queues them on the
 * shared VolleyHelper queue. Each request carries the caller's tag, which the fragments later pass
 * to cancelRequest when they detach.
 */
package com.velvino.epg.news;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.news.dto.NewsDetailWrapper;
import com.velvino.epg.news.dto.NewsWrapper;

public class NewsConnectionManager extends BaseConnectionManager {

	/**
	 * The list URL gets paging parameters from the inherited getLazyLoadingParams(startIndex),
	 * which URLBuilder combines with url. The detail request below uses url unchanged.
	 */
	public static void downloadNewsList(Context context, String url, Response.Listener<NewsWrapper> listener, Response.ErrorListener errorListener, String tag, int startIndex) {
		String newsListUrl = URLBuilder.getURL(url, getLazyLoadingParams(startIndex));
		GsonRequest.Builder<NewsWrapper> requestBuilder = new GsonRequest.Builder<NewsWrapper>(context, Method.GET, NewsWrapper.class,
				newsListUrl, listener, errorListener);
		// Queuing returns at once; the listeners fire later, when Volley delivers the parsed reply
		// or an error.
		VolleyHelper.getInstance(context).addToRequestQueue(requestBuilder.build().setTag(tag));
	}

	public static void downloadNewsDetail(Context context, String url, Response.Listener<NewsDetailWrapper> listener,
			Response.ErrorListener errorListener, String tag) {
		GsonRequest.Builder<NewsDetailWrapper> requestBuilder = new GsonRequest.Builder<NewsDetailWrapper>(context,
				Method.GET, NewsDetailWrapper.class, url, listener, errorListener);
		VolleyHelper.getInstance(context).addToRequestQueue(requestBuilder.build().setTag(tag));
	}
}
