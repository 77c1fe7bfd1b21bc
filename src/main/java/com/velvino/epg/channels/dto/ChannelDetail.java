/*
 * Holds one channel's detail as Gson reads it from a search hit's `_source`; annotated fields map
 * the named JSON keys, while genre, language and sections use their field names.
 */
package com.velvino.epg.channels.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.Section;

import java.util.List;

/** The type Channel detail. */
public class ChannelDetail {
  @SerializedName("id")
  public String id;

  @SerializedName("title")
  public String title;

  @SerializedName(value = "searchchannel")
  public String searchChannel;

  @SerializedName("channel_no")
  public int channelNo;

  @SerializedName("logo")
  public String logo;

  @SerializedName("picture")
  public String picture;

  @SerializedName("type")
  public String type;

  public String genre;
  public String language;

  public List<Section> sections;
}
