/*
 * Builds one ResultsFragment page per result section, each with its own copy of the search query.
 * getItem clones the shared SearchQuery, so setting a section's category on one page does not
 * change the other pages.
 */
package com.velvino.epg.search.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvino.epg.search.dto.ResultItem;
import com.velvino.epg.search.dto.SearchQuery;
import com.velvino.epg.search.ui.ResultsFragment;

import java.util.List;

public class ResultsHomeAdapter extends FragmentStatePagerAdapter {

	private final List<ResultItem> mSectionList;

	private final SearchQuery mSearchQuery;

	public ResultsHomeAdapter(FragmentManager fm, List<ResultItem> sectionList, SearchQuery searchQuery) {
		super(fm);
		this.mSectionList = sectionList;
		this.mSearchQuery = searchQuery;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = new ResultsFragment();
		Bundle bundle = new Bundle();
		try {
			SearchQuery searchQuery = (SearchQuery) mSearchQuery.clone();
			// The category key keeps the query's original category, while the parceled copy
			// carries the section's value instead.
			bundle.putString("category", searchQuery.category);
			searchQuery.category = mSectionList.get(position).value;
			bundle.putParcelable("selected_search_filter", searchQuery);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		bundle.putString("url", mSectionList.get(position).url);
		frag.setArguments(bundle);
		return frag;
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
