/*
 * Gson-mapped news entry used as a list row; SerializedName maps channel_no and channel_logo from
 * snake_case keys.
 */
package com.velvino.epg.news.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

public class NewsItem extends BaseItem {
	public int id;
	public String title;
	public String description;
	public String date;
	public String url;
	public String sectionlable;

	public String genre;
	@SerializedName("channel_no")
	public int channelNo;
	public String channel;

	@SerializedName("channel_logo")
	public String channelLogo;

	public String logo;

	/**
	 * Takes the adapter view type for rows built in code; the no-arg constructor serves Gson.
	 */
	public NewsItem(RecyclerViewBaseAdapter.ViewType viewType) {
		super(viewType);
	}

	public NewsItem(){}
}
