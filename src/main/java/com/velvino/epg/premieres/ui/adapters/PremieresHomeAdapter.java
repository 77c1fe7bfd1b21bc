/*
 * Feeds a view pager with one listing page per section. Each page is a new
 * PremieresListingFragment whose arguments carry the section's url, with a language
 * personalization filter appended, and a vertical list orientation. The page count and the tab
 * titles are read from the same section list by position.
 */
package com.velvino.epg.premieres.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.EPGApplication;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;
import com.velvino.epg.premieres.ui.PremieresListingFragment;

import java.util.List;

public class PremieresHomeAdapter extends FragmentStatePagerAdapter {
    private final List<Section> mSectionList;

    public PremieresHomeAdapter(FragmentManager fm, List<Section> sectionList) {
        super(fm);
        mSectionList = sectionList;
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment fragment = new PremieresListingFragment();
        final Bundle arguments = new Bundle();
        // The filter is computed from the section's own url and concatenated onto it, so each page
        // requests its section url plus that suffix.
        arguments.putString("url", mSectionList.get(position).url + PersonalizationManager.getInstance().getPersonalizationFilter(mSectionList.get(position).url, EPGApplication.getInstance(), PersonalizationBaseFragment.PersonalizationScreen.LANGUAGE));
        // Vertical makes PremieresListAdapter inflate its standard list row instead of the
        // horizontal home-screen row.
        arguments.putInt("list_orientation", LinearLayoutManager.VERTICAL);
        fragment.setArguments(arguments);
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
