/*
 * Turns a star's section list into pager pages, one per section, creating each page's fragment on
 * demand from the section type.
 */
package com.velvino.epg.stars.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvino.epg.common.dto.Section;
import com.velvino.epg.movies.ui.SimilarFragment;

import java.util.ArrayList;
import java.util.List;

public class StarDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is copied in the constructor, so later changes to the caller's list leave the page
     * count unchanged.
     */
    private List<Section> mSectionList = new ArrayList<>();

    public StarDetailPagerAdapter(FragmentManager fm, List<Section> sectionList) {
        super(fm);
        mSectionList.addAll(sectionList);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to getCount() - 1, since the pager asks only for those.
        Section section = mSectionList.get(position);

        Fragment fragment = null;

        // The section type picks the page. Every page gets only the section's "url" as its
        // argument.
        switch (section.type) {

            case "biography":
                fragment = new BiographyFragment();
                break;

            case "filmography":
                fragment = new FilmographyFragment();
                break;

            case "gallery":
                fragment = new GalleryFragment();
                break;

            case "movies":
                fragment = new SimilarFragment();
                break;

            default:
                // Another type still gets its page, an empty one, so pages and tabs stay in step.
                fragment = new Fragment();
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", section.url);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public int getCount() {
        // This must match the tabs built from the same section list; an empty list gives no pages.
        return mSectionList.size();
    }
}
