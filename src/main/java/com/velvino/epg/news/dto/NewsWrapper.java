package com.velvino.epg.news.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsWrapper {

	private Hits hits;

	/**
	 * Copies each hit's _source into a new list. total comes from hits.total and can differ from
	 * sections.size().
	 */
	public News getNews() {
		News sections = new News();
		sections.total = hits.total;
		sections.sections = new ArrayList<>();
		for (Hit hit : hits.hits) {
			sections.sections.add(hit.news);
		}
		return sections;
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
