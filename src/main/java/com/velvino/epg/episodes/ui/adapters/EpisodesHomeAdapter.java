/*
 * Supplies one pager page per Section, titled with the section title. Each page is a new
 * EpisodesListingFragment whose URL is the section URL followed by the language personalization
 * filter. The orientation is VERTICAL, so the fragment uses its three-column grid.
 */
package com.velvino.epg.episodes.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.EPGApplication;
import com.velvino.epg.episodes.ui.EpisodesListingFragment;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;

import java.util.List;

public class EpisodesHomeAdapter extends FragmentStatePagerAdapter {

    /**
     * Stored as passed in; the page count and titles follow this list.
     */
    private final List<Section> mSectionList;

    public EpisodesHomeAdapter(FragmentManager fm, List<Section> sectionList) {
        super(fm);
        mSectionList = sectionList;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the pager asks for a page; its data is passed through
        // arguments.
        EpisodesListingFragment fragment = new EpisodesListingFragment();
        Bundle bundle = new Bundle();
        // The fragment is not attached yet, so the filter is read through the application.
        bundle.putString("url", mSectionList.get(position).url + PersonalizationManager.getInstance().getPersonalizationFilter(mSectionList.get(position).url, EPGApplication.getInstance(), PersonalizationBaseFragment.PersonalizationScreen.LANGUAGE));
        // VERTICAL makes the fragment use its grid, and its download call gets a horizontal flag
        // of false.
        bundle.putInt("list_orientation", LinearLayoutManager.VERTICAL);
        fragment.setArguments(bundle);
        return fragment;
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
