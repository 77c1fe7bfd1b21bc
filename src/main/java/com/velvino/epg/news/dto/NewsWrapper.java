/*
 * Turns a search-style list reply into a News that holds the _source item of each hit.
 */
package com.velvino.epg.news.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsWrapper {

	private Hits hits;

	public News getNews() {
		// Other News fields keep their defaults; total 40 with 10 hits gives total 40 and 10
		// sections.
		News news = new News();
		news.total = hits.total;
		news.sections = new ArrayList<>();
		for (Hit hit : hits.hits) {
			news.sections.add(hit.news);
		}
		return news;
	}

	private static class Hits {
		public int total;
		public List<Hit> hits;
	}

	private static class Hit {
		@SerializedName("_source")
		public NewsItem news;
	}

}
