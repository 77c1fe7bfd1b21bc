/*
 * Paged channel list; ChannelsWrapper fills only total and sections, leaving the others unset.
 */
package com.velvino.epg.channels.dto;

import java.util.List;

/** The type Channels. */
public class Channels {

  public String id;
  public String title;
  public String type;
  public String currentpage;
  public String totalpage;
  public int total;
  public List<Channel> sections;
}
