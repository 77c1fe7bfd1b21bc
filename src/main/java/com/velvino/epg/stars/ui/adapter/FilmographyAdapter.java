/*
 * Shows a list of Film rows in a RecyclerView, with the base adapter holding the data and building
 * holders for every view type except ITEM. For ITEM, onCreateViewHolder inflates the film row and
 * gives the holder the click listener passed to the constructor. onBindViewHolder then sets the
 * title and starts a Volley load of the thumbnail. When a holder's onClick runs, the listener gets
 * that holder's current adapter position.
 */
package com.velvino.epg.stars.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.stars.dto.Film;

import java.util.List;

public class FilmographyAdapter extends RecyclerViewBaseAdapter<Film> {

    private ItemClickListener mClickListener;

    public FilmographyAdapter(List<Film> filmList, ItemClickListener clickListener) {
        super(filmList);
        mClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // ViewType.valueOf maps the int view type back to the enum, so only ITEM uses this layout
        // and every other value falls through to the base adapter's holder.
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_fimography_item, parent, false);
                viewHolder = new FilmViewHolder(v, mClickListener);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ITEM positions are filled in here, and holders of any other type are not touched by
        // this method.
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                Film film = getItemAtPosition(position);
                // The cast holds because onCreateViewHolder builds a FilmViewHolder for every ITEM
                // view type.
                FilmViewHolder filmHolder = (FilmViewHolder) holder;
                filmHolder.name.setText(film.title);
                // The placeholder is set before the URL so the view has an image while the
                // thumbnail loads, or when thumbUrl is null.
                filmHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_movies_item);
                filmHolder.imageView.setImageUrl(film.thumbUrl,
                        VolleyHelper.getInstance(filmHolder.imageView.getContext()).getImageLoader());
                break;
        }
    }

    private static class FilmViewHolder extends RecyclerViewHolder  {

        private ItemClickListener itemClickListener;
        public NetworkImageView imageView;
        public TextView name;
        public TextView cast;

        /**
         * The adapter always uses this constructor, so itemClickListener is set before any click;
         * the one-argument form alone leaves it null.
         */
        public FilmViewHolder(View itemView, ItemClickListener itemClick) {
            this(itemView);
            itemClickListener = itemClick;
        }

        public FilmViewHolder(View itemView) {
            super(itemView);
            imageView = (NetworkImageView) itemView.findViewById(R.id.image_view);
            name = (TextView) itemView.findViewById(R.id.name);
            cast = (TextView) itemView.findViewById(R.id.cast);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // getAdapterPosition reflects the latest data, and can be RecyclerView.NO_POSITION if
            // the item was removed before the next layout.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
