/*
 * Shows photo albums as RecyclerView rows, reusing the base adapter for its data list and for
 * holders of view types other than ITEM. onCreateViewHolder inflates the gallery row for ITEM and
 * hands the constructor's click listener to each GalleryHolder. onBindViewHolder fills the title
 * and count text and asks Volley to load the album logo into the image view. A holder's onClick
 * passes its current adapter position to that listener.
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
import com.velvino.epg.stars.dto.Photo;

import java.util.List;

public class GalleryAdapter extends RecyclerViewBaseAdapter<Photo> {

    private ItemClickListener mClickListener;

    public GalleryAdapter(List<Photo> photoList, ItemClickListener clickListener) {
        super(photoList);
        mClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only the ITEM type gets the gallery layout, and any other type is created by the base
        // adapter.
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_gallery_item, parent, false);
                viewHolder = new GalleryHolder(v, mClickListener);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is looked up again per position, so only rows that got a GalleryHolder in
        // onCreateViewHolder reach the cast below.
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                GalleryHolder galleryHolder = (GalleryHolder) holder;
                Photo photo = getItemAtPosition(position);
                galleryHolder.title.setText(photo.title);
                galleryHolder.count.setText(photo.count + " 2131230870");
                galleryHolder.title.setText(photo.title);
                // The placeholder must be in place before setImageUrl so that a recycled row, or a
                // photo with a null logo, shows it instead of nothing while the load runs.
                galleryHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                galleryHolder.imageView.setImageUrl(photo.logo,
                        VolleyHelper.getInstance(galleryHolder.imageView.getContext()).getImageLoader());
                break;
        }
    }

    private static class GalleryHolder extends RecyclerViewHolder  {

        private ItemClickListener itemClickListener;
        public NetworkImageView imageView;
        public TextView title;
        public TextView count;

        /**
         * The adapter only calls this two-argument form, which is what sets itemClickListener for
         * onClick.
         */
        public GalleryHolder(View itemView, ItemClickListener itemClick) {
            this(itemView);
            itemClickListener = itemClick;
        }

        public GalleryHolder(View itemView) {
            super(itemView);
            imageView = (NetworkImageView) itemView.findViewById(R.id.image_view);
            title = (TextView) itemView.findViewById(R.id.title);
            count = (TextView) itemView.findViewById(R.id.count);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // super.onClick runs first so any handling in the base holder happens before the
            // listener is told.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
