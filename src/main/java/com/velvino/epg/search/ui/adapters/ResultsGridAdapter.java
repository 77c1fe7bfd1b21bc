/*
 * Binds movie search results into a RecyclerView. ITEM rows get a poster, title and genre, and
 * every other view type is handed to RecyclerViewBaseAdapter. Each row's view type comes from the
 * item itself. Taps on ITEM rows go to the ItemClickListener given at construction, together with
 * the row's adapter position.
 */
package com.velvino.epg.search.ui.adapters;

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

public class ResultsGridAdapter extends RecyclerViewBaseAdapter<Movie> {

	public ResultsGridAdapter(List<Movie> movieList, ItemClickListener itemClickListener) {
		super(movieList);
		mItemClickListener = itemClickListener;
	}

	private final ItemClickListener mItemClickListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// Only ITEM is built here; every other type reported by getItemViewType is created by the
		// base adapter.
		switch (ViewType.valueOf(viewType)) {
		case ITEM:
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_results_list_item, parent, false);
			viewHolder = new MoviesViewHolder(view, mItemClickListener);
			break;
		default:
			viewHolder = super.onCreateViewHolder(parent, viewType);
			break;
		}

		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAtPosition(position).viewType.getValue();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (ViewType.valueOf(getItemViewType(position))) {
		case ITEM:
			MoviesViewHolder holder = ((MoviesViewHolder) viewHolder);
			holder.imageView.setDefaultImageResId(R.drawable.img_place_holder_movies_item);
			// The placeholder is set before the URL so it shows while Volley loads the image.
			holder.imageView.setImageUrl(getItemAtPosition(position).logo, VolleyHelper.getInstance(holder.imageView.getContext()).getImageLoader());
			holder.title.setText(getItemAtPosition(position).title);
			holder.title.setTag(position);
			// The view named date is filled with the genre, not a date.
			holder.date.setText(getItemAtPosition(position).genre);
			break;
		default:
			break;
		}
	}

	private static class MoviesViewHolder extends RecyclerViewHolder {

		final NetworkImageView imageView;
		final TextView title;
		final TextView date;
		private ItemClickListener itemClickListener;

		public MoviesViewHolder(View view, ItemClickListener clickListener) {
			this(view);
			itemClickListener = clickListener;
		}
		public MoviesViewHolder(View view) {
			super(view);
			imageView = (NetworkImageView) view.findViewById(R.id.image_view);
			title = (TextView) view.findViewById(R.id.title);
			date = (TextView) view.findViewById(R.id.date);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// super.onClick runs first; the listener then gets the current adapter position, which
			// reflects any inserts or removals made since binding.
			itemClickListener.onItemClick(getAdapterPosition(), v);
		}
	}
}
