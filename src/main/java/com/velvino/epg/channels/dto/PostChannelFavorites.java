package com.velvino.epg.channels.dto;

import com.google.gson.annotations.SerializedName;

/** The type Post channel favorites. */
public class PostChannelFavorites {
  /**
   * Immutable request body for a favorite post. Gson writes these private fields, sending time
   * under the key "createtime".
   */
  private final String id;

  @SerializedName("createtime")
  private final String time;

  /**
   * ChannelDetailsFragment sets 1 when the channel becomes a favorite and 0 when it is removed.
   */
  private final int status;
  private final String title;
  private final String picture;

  private PostChannelFavorites(Builder builder) {
    id = builder.id;
    time = builder.time;
    status = builder.status;
    title = builder.title;
    picture = builder.picture;
  }

  /** The type Builder. */
  public static class Builder {
    private final String id;
    private final String time;
    private final int status;
    private final String title;
    private final String picture;

    /**
     * Instantiates a new Builder.
     *
     * @param id the id
     * @param time the time
     * @param status the status
     * @param title the title
     * @param picture the picture
     */
    public Builder(String id, String time, int status, String title, String picture) {
      this.id = id;
      this.time = time;
      this.status = status;
      this.title = title;
      this.picture = picture;
    }

    /**
     * Build post channel favorites.
     *
     * @return the post channel favorites
     */
    public PostChannelFavorites Build() {
      // Every field comes straight from the constructor. Nothing is validated or defaulted.
      return new PostChannelFavorites(this);
    }
  }
}
