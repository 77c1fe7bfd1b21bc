package com.velvino.epg.movies.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.EPGApplication;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.movies.ui.MoviesListingFragment;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;

import java.util.List;

/**
 * One MoviesListingFragment per section, each given a filtered url, a vertical orientation and the
 * section title.
 */
public class MoviesHomeAdapter extends FragmentStatePagerAdapter {

    private List<Section> mSectionList;
    private String mChannelName;

    public MoviesHomeAdapter(FragmentManager fm, List<Section> sectionList, String channelName) {
        super(fm);
        // The caller's list is kept as is, not copied. Any change to it must be followed by
        // notifyDataSetChanged so the pager's count stays in step.
        this.mSectionList = sectionList;
        this.mChannelName = channelName;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new MoviesListingFragment();

        Bundle bundle = new Bundle();
        // The language personalization filter is appended to the section url, and the result is
        // wrapped by the channel filter for mChannelName. The fragment here is newly created and
        // not attached, so the filter is read through the application.
        bundle.putString("url", URLBuilder.getChannelFilter(mSectionList.get(position).url + PersonalizationManager.getInstance().getPersonalizationFilter(mSectionList.get(position).url, EPGApplication.getInstance(), PersonalizationBaseFragment.PersonalizationScreen.LANGUAGE), mChannelName));
        // MoviesListAdapter uses the orientation to pick the list layout and to append the
        // language to titles.
        bundle.putInt("list_orientation", LinearLayoutManager.VERTICAL);
        bundle.putString("title", mSectionList.get(position).title);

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
