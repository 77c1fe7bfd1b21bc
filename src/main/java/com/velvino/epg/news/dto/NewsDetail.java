package com.velvino.epg.news.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.Section;

import java.util.List;

public class NewsDetail {
	public int id;
	public String title;
	public String genre;
	@SerializedName("channel_no")
	public int channelNo;
	public String date;
	public String channel;

	public String description;
	public String logo;
	public String place;

	@SerializedName("report_by")
	public String reportBy;

	@SerializedName("channel_logo")
	public String channelLogo;

	private List<Section> sections;

	/**
	 * Returns a clone of the first section whose type equals "related", ignoring case. If none
	 * matches, the reply has no sections, or the clone throws, a new empty Section is returned
	 * rather than null.
	 */
	public Section getRelatedSection() {
		Section relatedSection = new Section();
		if (sections == null) {
			return relatedSection;
		}
		for (Section section : sections) {
			if (section.type.equalsIgnoreCase("related")) {
				try {
					relatedSection = (Section) section.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return relatedSection;
	}
}
