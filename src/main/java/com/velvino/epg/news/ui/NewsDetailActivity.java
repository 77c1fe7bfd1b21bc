/*
 * Hosts a NewsDetailFragment in the main container and a RelatedNewsFragment in a half-width
 * drawer. The detail fragment reports its related section through addRelatedFragment. Tapping a
 * related item swaps in a fresh detail fragment for that item's url.
 */
package com.velvino.epg.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvino.epg.R;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.DetailActivity;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.news.dto.NewsItem;

public class NewsDetailActivity extends DetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras of the launching intent, including the url key, become the fragment's
		// arguments.
		addNewsDetailFragment(getIntent().getExtras());
	}

	private void addNewsDetailFragment(Bundle extras) {
		Fragment newsDetailFragment = new NewsDetailFragment();
		newsDetailFragment.setArguments(extras);
		FragmentHelper.replaceFragment(this, newsDetailFragment, R.id.container);
	}

	@Override
	public String getDrawerTitle() {
		return getString(R.string.related_news);
	}

	@Override
	public int getDrawerWidth() {
		// Half the screen width in pixels, for example 540 on a display 1080 pixels wide.
		return getResources().getDisplayMetrics().widthPixels / 2;
	}

	@Override
	public void onNewsItemClick(NewsItem newsItem) {
		super.onNewsItemClick(newsItem);
		// The drawer closes before the replacement detail fragment loads the tapped item.
		closeDrawer();
		Bundle bundle = new Bundle();
		bundle.putString("url", newsItem.url);
		addNewsDetailFragment(bundle);
	}

	@Override
	public void addRelatedFragment(Section related) {
		Bundle bundle = new Bundle();
		bundle.putString("url", related.url);
		Fragment relatedNewsFragment = new RelatedNewsFragment();
		relatedNewsFragment.setArguments(bundle);
		FragmentHelper.replaceFragment(this, relatedNewsFragment, R.id.related_container);
	}

}
