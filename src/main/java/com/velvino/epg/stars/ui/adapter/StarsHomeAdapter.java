/*
 * Feeds a view pager one StarsInOrderFragment per entry in the star sections list, with tab titles
 * taken from those entries. Each new fragment learns its section only through its argument bundle.
 */
package com.velvino.epg.stars.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvino.epg.stars.dto.StarSections;
import com.velvino.epg.stars.ui.StarsInOrderFragment;

public class StarsHomeAdapter extends FragmentStatePagerAdapter {

    private StarSections mStarSections;

    public StarsHomeAdapter(FragmentManager fm, StarSections starSections) {
        super(fm);
        mStarSections = starSections;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new StarsInOrderFragment();
        Bundle args = new Bundle();
        // The index is placed in the arguments because FragmentStatePagerAdapter may destroy and
        // restore pages, and the arguments survive that while fields would not.
        args.putInt("star_section_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mStarSections.sectionList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStarSections.sectionList.get(position).title;
    }
}
