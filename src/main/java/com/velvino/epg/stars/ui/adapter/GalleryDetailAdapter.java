/*
 * Draws a strip of photo thumbnails and tracks a single selected photo through each Photo's
 * selected flag. onBindViewHolder loads the image, mirrors the flag onto the row's inner view with
 * setSelected, and attaches a click handler. A click first reports the position to the listener,
 * then calls setSelection, which moves the flag from the last selected photo to the clicked one
 * and rebinds all rows. The list is kept by reference, so the selected flags are changed on the
 * caller's Photo objects.
 */
package com.velvino.epg.stars.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.stars.dto.Photo;

import java.util.List;

public class GalleryDetailAdapter extends RecyclerView.Adapter<GalleryDetailAdapter.PhotosViewHolder> {

    private List<Photo> mPhotoList;
    private RecyclerViewBaseAdapter.ItemClickListener mClickListener;
    /**
     * Starts at 0, so the first setSelection clears the flag on photo 0 even if it was never set;
     * setSelection needs a non-empty list and an in-range position.
     */
    private int mLastSelected = 0;

    public GalleryDetailAdapter(List<Photo> imageList, RecyclerViewBaseAdapter.ItemClickListener itemClickListener) {
        mPhotoList = imageList;
        mClickListener = itemClickListener;
    }

    @Override
    public PhotosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_detail_item, parent, false);
        return new PhotosViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PhotosViewHolder photosHolder, final int position) {
        photosHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
        photosHolder.imageView.setImageUrl(mPhotoList.get(position).logo,
                VolleyHelper.getInstance(photosHolder.imageView.getContext()).getImageLoader());
        // The selected state drives the inner view, not the whole row, so any highlight comes from
        // that view's state.
        photosHolder.view.setSelected(mPhotoList.get(position).selected);
        // A new listener is created on each bind and captures that bind's position; that stays
        // correct because setSelection rebinds every row after a change.
        photosHolder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called before setSelection, so it still sees the previous photo
                // marked as selected.
                mClickListener.onItemClick(position, v);
                setSelection(position);
            }
        });
    }

    /**
     * Example: with photo 2 selected, setSelection(5) clears photo 2, marks photo 5, stores 5 and
     * redraws, so only one flag is ever set by this method.
     */
    public void setSelection(int position) {
        mPhotoList.get(mLastSelected).selected = false;
        mPhotoList.get(position).selected = true;
        mLastSelected = position;
        // A full data-set refresh is used so both the old and the new selected rows redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    public static class PhotosViewHolder extends RecyclerView.ViewHolder {

        NetworkImageView imageView;
        View view;

        public PhotosViewHolder(View v) {
            super(v);
            imageView = (NetworkImageView) v.findViewById(R.id.image_view);
            view = v.findViewById(R.id.view);
        }
    }
}
