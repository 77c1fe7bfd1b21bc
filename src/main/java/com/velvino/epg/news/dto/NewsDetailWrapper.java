/*
 * Maps a search-style reply, hits.hits[]._source, and exposes the source of the first hit as the
 * NewsDetail.
 */
package com.velvino.epg.news.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsDetailWrapper {

	private Hits hits;

	public NewsDetail getNewsDetail() {
		// Returns null when the hit list is empty; later hits are ignored.
		NewsDetail newsDetail = null;
		if (!hits.hits.isEmpty())
			newsDetail = hits.hits.get(0).newsDetail;
		return newsDetail;
	}

	private static class Hits {
		public int total;
		public List<Hit> hits;
	}

	private static class Hit {
		@SerializedName("_source")
		public NewsDetail newsDetail;
	}

}
