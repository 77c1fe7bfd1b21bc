/*
 * Builds one tab page for each Section of a movie detail screen. The fragment class is chosen from
 * the section's type, and the section url is passed to it under the "url" argument. The page count
 * and the titles come from the same copied section list.
 */
package com.velvino.epg.movies.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.movies.ui.SimilarFragment;
import com.velvino.epg.shows.ui.CastListingFragment;
import com.velvino.epg.shows.ui.SynopsisFragment;

import java.util.ArrayList;
import java.util.List;

public class MoviesDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * A private copy filled in the constructor, so later changes to the caller's list do not
     * change the page count or order.
     */
    private List<Section> mSectionList = new ArrayList<>();

    public MoviesDetailPagerAdapter(FragmentManager fm, List<Section> sectionList) {
        super(fm);
        mSectionList.addAll(sectionList);
    }

    @Override
    public Fragment getItem(int position) {
        // section.type must not be null, because a switch on a null String throws
        // NullPointerException.
        Section section = mSectionList.get(position);
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        // Types other than "cast", "synopsis" and "movies" still have their tab, so they get an
        // empty page.
        switch (section.type) {
            case "cast":
                fragment = new CastListingFragment();
                break;
            case "synopsis":
                fragment = new SynopsisFragment();
                break;
            case "movies":
                fragment = new SimilarFragment();
                break;
            default:
                fragment = new Fragment();
                break;

        }
        // Every page gets the url, including the plain default page. SimilarFragment reads it in
        // onActivityCreated.
        bundle.putString("url", section.url);
        if (fragment != null)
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
