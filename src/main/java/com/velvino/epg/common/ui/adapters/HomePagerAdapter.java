/*
 * Feeds a ViewPager with one inflated banner view per page in the shared list, loads each page's
 * logo through the app's Volley image loader and routes taps to the click listener. The page views
 * themselves act as the pager's keys, which is why isViewFromObject compares identity and
 * destroyItem removes the view. Returning POSITION_NONE makes every notifyDataSetChanged tear down
 * and rebuild all live pages.
 */
package com.velvino.epg.common.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.dto.Page;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.VolleyHelper;

import java.util.List;

/**
 * Pages of the home carousel: each page shows the banner image of one {@link Page}, and a tap on
 * it goes to {@link BaseFragment.ItemClickListener#onPagerItemClick(Page)}.
 */
public class HomePagerAdapter extends PagerAdapter {

    private final LayoutInflater mLayoutInflater;
    /**
     * The caller's list itself; it is refilled in place before notifyDataSetChanged.
     */
    private final List<Page> mPageList;
    private final BaseFragment.ItemClickListener mItemClickListener;

    public HomePagerAdapter(Context context, List<Page> pageList, BaseFragment.ItemClickListener itemClickListener) {
        mLayoutInflater = LayoutInflater.from(context);
        mPageList = pageList;
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the correct match.
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, as the list may hold other pages by then.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is captured by the click listener, so a tap reports the page bound here.
        final Page page = mPageList.get(position);
        View itemView = mLayoutInflater.inflate(R.layout.adapter_home_pager_item, container, false);
        NetworkImageView imageView = (NetworkImageView) itemView.findViewById(R.id.image_view);
        // The same placeholder shows while the logo loads and also if loading fails.
        imageView.setDefaultImageResId(R.drawable.img_place_holder_featured);
        imageView.setErrorImageResId(R.drawable.img_place_holder_featured);
        imageView.setImageUrl(page.logo, VolleyHelper.getInstance(container.getContext()).getImageLoader());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onPagerItemClick(page);
            }
        });
        // PagerAdapter expects instantiateItem to add the view to the container itself; inflate
        // used attachToRoot false, so this is the only add.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
