/*
 * Mirrors a search response whose hits each carry a channel under `_source`, and flattens them
 * into a Channels result.
 */
package com.velvino.epg.channels.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The type Channels wrapper. */
public class ChannelsWrapper {
  private Hits hits;

  private static class Hits {
    public int total;
    public List<Hit> hits;
  }

  private static class Hit {
    @SerializedName("_source")
    public Channel channel;
  }

  /**
   * Get channels channels.
   *
   * @return the channels
   */
  public Channels getChannels() {
    Channels channels = new Channels();
    // total is copied from the response, not counted from the hits list.
    channels.total = hits.total;
    channels.sections = new ArrayList<>();
    for (Hit hit : hits.hits) {
      channels.sections.add(hit.channel);
    }
    return channels;
  }
}
