/*
 * Gson target for a news list; sections holds the fetched items.
 */
package com.velvino.epg.news.dto;

import java.util.List;

public class News {
	public int id;
	public String type;
	public String title;
	public int start;
	public int size;
	public int total;

	public List<NewsItem> sections;
}
