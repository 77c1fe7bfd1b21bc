/*
 * Builds one pager page per Section in the given list: each page is a new TrailersListingFragment
 * whose arguments carry the section url with a language personalization filter appended and a
 * vertical list orientation. Each page's tab title is its section title, and the page count and
 * titles are read from the same list on every call.
 */
package com.velvino.epg.trailers.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.EPGApplication;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;
import com.velvino.epg.trailers.ui.TrailersListingFragment;

import java.util.List;

public class TrailersHomeAdapter extends FragmentStatePagerAdapter {

  /**
   * Sections to be displayed.
   */
  private final List<Section> mSectionList;

  public TrailersHomeAdapter(FragmentManager fm, List<Section> sectionList) {
    super(fm);
    mSectionList = sectionList;

  }

  @Override
  public Fragment getItem(int position) {
    // FragmentStatePagerAdapter calls this only when it needs a page it does not currently hold,
    // so a new fragment is built on each call and nothing is cached here.
    Fragment fragment = new TrailersListingFragment();
    Bundle args = new Bundle();
    // The filter string for the LANGUAGE screen is concatenated directly onto the section url with
    // no separator added here.
    args.putString("url", mSectionList.get(position).url+
        PersonalizationManager.getInstance().getPersonalizationFilter(mSectionList.get(position).url,
            EPGApplication.getInstance(), PersonalizationBaseFragment.PersonalizationScreen.LANGUAGE));
    // Every page lists vertically, and "list_orientation" is the same key TrailersListAdapter
    // reads to choose its row layout.
    args.putInt("list_orientation", LinearLayoutManager.VERTICAL);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getCount() {
    // The count is read from the list's size at each call.
    return mSectionList.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mSectionList.get(position).title;
  }

}
