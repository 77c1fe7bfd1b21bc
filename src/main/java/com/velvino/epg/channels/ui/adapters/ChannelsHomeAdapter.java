/*
 * Supplies a view pager with one ChannelsListingFragment page per Section. The page count and the
 * titles come straight from the section list. Each page is built on demand with its section url
 * plus a language personalization filter, a vertical list orientation and the shared favorite
 * channel list.
 */
package com.velvino.epg.channels.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;

import com.velvino.epg.channels.ui.ChannelsListingFragment;
import com.velvino.epg.common.dto.FavoriteChannel;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.EPGApplication;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;

import java.util.List;

public class ChannelsHomeAdapter extends FragmentStatePagerAdapter {

    /**
     * Both lists are kept as passed, not copied, so later changes by the caller show through
     * getCount, getPageTitle and getItem.
     */
    private final List<Section> mSectionList;
    private final List<FavoriteChannel> mFavoriteChannelList;

    public ChannelsHomeAdapter(FragmentManager fm, List<Section> sectionList, List<FavoriteChannel> favoriteChannelList) {
        super(fm);
        this.mSectionList = sectionList;
        this.mFavoriteChannelList = favoriteChannelList;
    }

    @Override
    public Fragment getItem(int position) {
        ChannelsListingFragment fragment = new ChannelsListingFragment();
        Bundle bundle = new Bundle();
        // The filter returned for this url is concatenated onto it with no separator added here,
        // and the page receives the joined string under the "url" key.
        bundle.putString("url", mSectionList.get(position).url + PersonalizationManager.getInstance().getPersonalizationFilter(mSectionList.get(position).url, EPGApplication.getInstance(), PersonalizationBaseFragment.PersonalizationScreen.LANGUAGE));
        bundle.putInt("list_orientation", LinearLayoutManager.VERTICAL);
        fragment.setArguments(bundle);
        // The same list object is handed to every page this adapter creates, and it is set on the
        // fragment itself rather than placed in the arguments Bundle.
        fragment.setFavoriteChannelList(mFavoriteChannelList);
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
