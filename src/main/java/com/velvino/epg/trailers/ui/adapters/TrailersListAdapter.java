/*
 * Binds Movie entries to RecyclerView rows for trailer lists. The constructor reads an orientation
 * and a genre flag from a Bundle. onCreateViewHolder picks a row layout by orientation, and
 * onBindViewHolder fills the image, title, date and either genre or channel. Taps reach the shared
 * ItemClickListener through each holder, and view types other than ITEM are handed to
 * RecyclerViewBaseAdapter.
 */
package com.velvino.epg.trailers.ui.adapters;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.dto.Movie;

import java.util.List;

public class TrailersListAdapter extends RecyclerViewBaseAdapter<Movie> {

  /**
   * Item click listener
   */
  private final ItemClickListener mItemClickListener;

  /**
   * Orientation for RecyclerView.
   */
  private final int mOrientation;

  /**
   * When true, the channel text view shows the movie's genre instead of its channel; it is false
   * if the bundle lacks "is_show_genre".
   */
  private final boolean mIsShowGenre;

  /**
   * @param trailerList List of movies.
   * @param itemClickListener Item click listener.
   * @param arguments Arguments passed in bundle.
   */
  public TrailersListAdapter(List<Movie> trailerList, ItemClickListener itemClickListener,
                             Bundle arguments) {
    super(trailerList);
    mItemClickListener = itemClickListener;
    // getInt returns 0 for a missing key, and 0 equals LinearLayoutManager.HORIZONTAL, so a bundle
    // without "list_orientation" gets the home row layout.
    mOrientation = arguments.getInt("list_orientation");
    mIsShowGenre = arguments.getBoolean("is_show_genre", false);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    switch (ViewType.valueOf(viewType)) {
      case ITEM:
        View view;
        // HORIZONTAL (0) uses the home movies row; VERTICAL (1) and any other value fall to the
        // default movies row.
        switch (mOrientation) {
          case LinearLayoutManager.HORIZONTAL:
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_movies_list_item, parent, false);
            break;
          default:
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_movies_list_item, parent, false);
            break;
        }

        // Each holder keeps the adapter's listener so its clicks can report their row.
        holder = new TrailersViewHolder(view, mItemClickListener);
        break;
      default:
        // Non-ITEM view types get their holder from the base adapter.
        holder = super.onCreateViewHolder(parent, viewType);
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Only ITEM rows are filled here; other view types receive no binding in this method.
    switch (ViewType.valueOf(getItemViewType(position))) {
      case ITEM:
        Movie movie = getItemAtPosition(position);
        TrailersViewHolder trailersHolder = (TrailersViewHolder) holder;
        // The placeholder is set before the url so it shows while the image is loading or when
        // none is fetched.
        trailersHolder.imageView
            .setDefaultImageResId(R.drawable.img_place_holder_movies_item);
        trailersHolder.imageView.setImageUrl(movie.logo, VolleyHelper
            .getInstance(trailersHolder.imageView.getContext()).getImageLoader());
        trailersHolder.title.setText(movie.title);
        trailersHolder.title.setTag(position);
        trailersHolder.date.setText(movie.date);
        // With "is_show_genre" true, a movie's genre appears in the channel slot; otherwise its
        // channel does.
        trailersHolder.channel.setText(mIsShowGenre ? movie.genre : movie.channel);
        break;
    }
  }

  /**
   * ViewHolder for trailers list.
   */
  private static class TrailersViewHolder extends RecyclerViewHolder {

    private final NetworkImageView imageView;
    private final TextView title;
    private final TextView date;
    private final TextView channel;
    /**
     * Only the two-argument constructor sets this, so the single-argument constructor leaves it
     * null.
     */
    private ItemClickListener itemClickListener;

    public TrailersViewHolder(View view, ItemClickListener itemClickListener) {
      this(view);
      this.itemClickListener = itemClickListener;
    }

    public TrailersViewHolder(View view) {
      super(view);
      imageView = (NetworkImageView) view.findViewById(R.id.image_view);
      title = (TextView) view.findViewById(R.id.title);
      date = (TextView) view.findViewById(R.id.date);
      channel = (TextView) view.findViewById(R.id.channel);
    }

    @Override
    public void onClick(View view) {
      super.onClick(view);
      // The base holder's click handling runs first, then the listener receives the holder's
      // current adapter position, which can be RecyclerView.NO_POSITION (-1) if the item was
      // removed before layout, together with the clicked view.
      itemClickListener.onItemClick(getAdapterPosition(), view);
    }
  }
}
