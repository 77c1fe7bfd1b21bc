/*
 * Builds the tab pages of a show's detail screen from a list of sections, one page per section,
 * with the section title as the tab label. getItem picks the fragment class from the section type
 * and passes the section URL to it as the "url" argument.
 */
package com.velvino.epg.shows.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.shows.ui.CastListingFragment;
import com.velvino.epg.shows.ui.SynopsisFragment;
import com.velvino.epg.shows.ui.UpComingFragment;

import java.util.ArrayList;
import java.util.List;

public class ShowsDetailPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Section> mSectionList;

    public ShowsDetailPagerAdapter(final FragmentManager fm,
                                   final List<Section> sectionList) {
        super(fm);
        // The sections are copied, so later changes to the caller's list do not change the page
        // count or titles under the pager.
        mSectionList = new ArrayList<>();
        mSectionList.addAll(sectionList);
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment fragment = null;
        final Bundle bundle = new Bundle();
        Section section = mSectionList.get(position);

        // Types are matched exactly and case-sensitively: "cast" gives the cast list, "synopsis"
        // the synopsis and "shows" the upcoming shows.
        switch (section.type) {

            case "cast":
                fragment = new CastListingFragment();
                break;
            case "synopsis":
                fragment = new SynopsisFragment();
                break;
            case "shows":
                fragment = new UpComingFragment();
                break;
            default:
                // Any other type still has its tab, so it gets an empty page.
                fragment = new Fragment();
                break;
        }
        bundle.putString("url", section.url);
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
