/*
 * Feeds a ViewPager one inflated page per photo. instantiateItem builds and attaches a page and
 * returns its root view as the page key, isViewFromObject matches on that key, and destroyItem
 * detaches the same view again. Images load through the shared Volley ImageLoader.
 */
package com.velvino.epg.stars.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.stars.dto.Photo;

import java.util.List;

/**
 * Pager of the photo viewer: one page per Photo, showing its image (logo) at full size. Pages are
 * in list order, so page and thumbnail positions match.
 */
public class GalleryPagerAdapter extends PagerAdapter {
    private final LayoutInflater mLayoutInflater;
    /**
     * The caller's list is held, not copied; after it changes, the pager has to be told through
     * notifyDataSetChanged.
     */
    private final List<Photo> mPhotoList;

    public GalleryPagerAdapter(Context context, List<Photo> photoList) {
        mLayoutInflater = LayoutInflater.from(context);
        mPhotoList = photoList;
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below, as
        // PagerAdapter requires of instantiateItem.
        View itemView = mLayoutInflater.inflate(R.layout.adapter_gallery_pager_item, container, false);
        NetworkImageView imageView = (NetworkImageView) itemView.findViewById(R.id.image_view);
        // The placeholder shows until the logo loads, and stays if logo is null or the load fails.
        imageView.setDefaultImageResId(R.drawable.img_place_holder_detail);
        imageView.setImageUrl(mPhotoList.get(position).logo,
                VolleyHelper.getInstance(mLayoutInflater.getContext()).getImageLoader());
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
