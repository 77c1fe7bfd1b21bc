/*
 * Wraps NewsConnectionManager so callers receive unwrapped DTOs instead of search-reply wrappers.
 * A list reply becomes a News through getNews, and a detail reply becomes the NewsDetail of its
 * first hit. Errors from the network layer pass unchanged to the caller's error listener.
 */
package com.velvino.epg.news;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.news.dto.News;
import com.velvino.epg.news.dto.NewsDetail;
import com.velvino.epg.news.dto.NewsDetailWrapper;
import com.velvino.epg.news.dto.NewsWrapper;

public class NewsManager extends BaseManager {
	public static void downloadNewsList(Context context, String url, final Response.Listener<News> successListener,
			final Response.ErrorListener errorListener, String tag, int startIndex) {
		NewsConnectionManager.downloadNewsList(context, url, new Response.Listener<NewsWrapper>() {
			@Override
			public void onResponse(NewsWrapper newsWrapper) {
				// getNews copies only the total and the hit items into the News.
				successListener.onResponse(newsWrapper.getNews());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorListener.onErrorResponse(volleyError);
			}
		}, tag, startIndex);
	}

	public static void downloadNewsDetail(Context context, String url, final Response.Listener<NewsDetail> successListener,
			final Response.ErrorListener errorListener, String tag) {
		NewsConnectionManager.downloadNewsDetail(context, url, new Response.Listener<NewsDetailWrapper>() {
			@Override
			public void onResponse(NewsDetailWrapper response) {
				// An empty hit list yields null here, which is reported as a plain VolleyError
				// with no cause, so callers never receive a null detail.
				if (response.getNewsDetail() != null)
					successListener.onResponse(response.getNewsDetail());
				else
					errorListener.onErrorResponse(new VolleyError());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorListener.onErrorResponse(volleyError);
			}
		}, tag);
	}
}
