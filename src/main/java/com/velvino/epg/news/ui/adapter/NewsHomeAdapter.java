/*
 * Supplies one NewsListingFragment page per Section to a pager, using each section's title as the
 * page title. The constructor copies the given sections into the adapter's own list, so later
 * changes to the caller's list do not change the page count. Each page fragment gets its section's
 * url under the "url" argument key.
 */
package com.velvino.epg.news.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.news.ui.NewsListingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * News home fragment adapter
 */
public class NewsHomeAdapter extends FragmentStatePagerAdapter {

    private final List<Section> mSectionList = new ArrayList<>();

    /**
     * Ctor
     *
     * @param sectionList Section list
     */
    public NewsHomeAdapter(FragmentManager fm, List<Section> sectionList) {
        super(fm);
        mSectionList.addAll(sectionList);
    }

    @Override
    public Fragment getItem(int position) {
        // The position runs from 0 to getCount() - 1, and each call builds a fresh fragment with
        // its own arguments bundle.
        Section section = mSectionList.get(position);

        Bundle bundle = new Bundle();
        bundle.putString("url", section.url);
        Fragment newNewsListingFragment = new NewsListingFragment();
        newNewsListingFragment.setArguments(bundle);

        return newNewsListingFragment;
    }

    @Override
    public int getCount() {
        return mSectionList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSectionList.get(position).title;
    }
}
