package com.velvino.epg.channels.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The type Channel detail wrapper. */
public class ChannelDetailWrapper {
  /**
   * Mirrors a search response, where each document sits at hits.hits[i]._source.
   */
  private Hits hits;

  private static class Hits {
    public int total;
    public List<Hit> hits;
  }

  private static class Hit {
    @SerializedName("_source")
    public ChannelDetail channelDetail;
  }

  /**
   * Get channel detail channel detail.
   *
   * @return the channel detail
   */
  public ChannelDetail getChannelDetail() {
    // Only the first hit is used. An empty hit list yields null.
    ChannelDetail channelDetail = null;
    if (!hits.hits.isEmpty()) {
      channelDetail = hits.hits.get(0).channelDetail;
    }
    return channelDetail;
  }
}
