package com.velvino.epg.channels.dto;

import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

/** The type Channel. */
public class Channel extends BaseItem {
  public String id;

  public String channel;

  public String title;

  public String logo;

  public String url;

  /**
   * Gson maps unannotated fields by name, so this spelling must match the JSON key exactly.
   */
  public String sectionlable;

  public boolean isFavorite;

  public String trp;

  /**
   * Instantiates a new Channel.
   *
   * @param viewType the view type
   */
  public Channel(RecyclerViewBaseAdapter.ViewType viewType) {
    super(viewType);
  }

  /** Instantiates a new Channel. */
  public Channel() {}
}
