/*
 * Supplies one shows-listing page per section for a channel's shows pager, each page titled with
 * its section title. getItem builds the page's request URL from three parts: the section URL, a
 * language personalization filter for it and the channel name. It passes that URL as a fragment
 * argument, together with a vertical orientation and the title.
 */
package com.velvino.epg.shows.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.EPGApplication;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;
import com.velvino.epg.shows.ui.ShowsListingFragment;

import java.util.List;

public class ShowsHomeAdapter extends FragmentStatePagerAdapter {

    private final List<Section> mSectionList;
    private final String mChannelName;

    public ShowsHomeAdapter(final FragmentManager fm,
                            final List<Section> sectionList,
                            final String channelName) {
        super(fm);
        // The caller's list is kept, not copied, so getCount and the titles follow any change to
        // it; the pager must be told through notifyDataSetChanged.
        mSectionList = sectionList;
        mChannelName = channelName;
    }

    @Override
    public Fragment getItem(final int position) {
        final Fragment fragment = new ShowsListingFragment();
        final Bundle bundle = new Bundle();
        // The language filter from PersonalizationManager is appended directly to the section URL,
        // and URLBuilder.getChannelFilter then applies the channel name to that combined string.
        bundle.putString("url", URLBuilder.getChannelFilter(mSectionList.get(position).url +
                PersonalizationManager.getInstance().getPersonalizationFilter(mSectionList.get(position).url,
                        EPGApplication.getInstance(), PersonalizationBaseFragment.PersonalizationScreen.LANGUAGE), mChannelName));
        // A vertical list makes ShowsListAdapter use the vertical item layout and add the language
        // to each title.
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
    public CharSequence getPageTitle(final int position) {
        return mSectionList.get(position).title;
    }
}
