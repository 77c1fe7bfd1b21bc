package com.velvino.epg.channels.dto;

/** The type Channel likes. */
public class ChannelLikes {
  /**
   * Plain data holder for a channel's like status and its id.
   */
  public int status;
  public String id;
}
