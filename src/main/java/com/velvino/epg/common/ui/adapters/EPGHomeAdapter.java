/*
 * Feeds a pager with one EPGFragment page per filter item, using each item's title as the page
 * title. getItem passes the item's url and value to the fragment as the "url" and "date"
 * arguments. The "is_today" flag is true for the first page only. Because getItemPosition answers
 * POSITION_NONE, the pager rebuilds every page on each data-set change.
 */
package com.velvino.epg.common.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvino.epg.common.ui.EPGFragment;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.stars.dto.Filter;

import java.util.ArrayList;
import java.util.List;

public class EPGHomeAdapter extends FragmentStatePagerAdapter {

    private final List<Filter.FilterItem> mSectionList;

    public EPGHomeAdapter(FragmentManager fm, List<Filter.FilterItem> sectionList) {
        super(fm);
        // The items are copied at construction, so later changes to the caller's list do not alter
        // the page count.
        mSectionList = new ArrayList<>();
        mSectionList.addAll(sectionList);
    }

    @Override
    public Fragment getItem(int position) {
        Filter.FilterItem item = mSectionList.get(position);
        Bundle args = new Bundle();
        args.putString("url", item.url);
        args.putString("date", item.value);
        // Only position 0 is treated as today; every later page gets false.
        args.putBoolean("is_today", (position == 0));
        Fragment f = new EPGFragment();
        f.setArguments(args);
        Log.d("Debug", "Bundle In Home Adapter" + args + item.url);
        return f;
    }

    @Override
    public int getCount() {
        return mSectionList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSectionList.get(position).title;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so notifyDataSetChanged recreates all
        // fragments with fresh arguments.
        return POSITION_NONE;
    }
}
