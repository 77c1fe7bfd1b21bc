/*
 * Hosts a show's detail screen: onCreate places a ShowsDetailFragment built from the launch extras
 * into R.id.container, and each related-show tap replaces it with a new detail fragment for the
 * tapped show's url. The launching intent's "is_episode" flag chooses the drawer title and
 * analytics section and is copied into each new detail fragment's arguments. Related lists are
 * shown by a RelatedShowsFragment in R.id.related_container, and cast taps start
 * StarDetailActivity for a result.
 */
package com.velvino.epg.shows.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.DetailActivity;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.shows.dto.Cast;
import com.velvino.epg.shows.dto.Show;
import com.velvino.epg.stars.ui.StarDetailActivity;

public class ShowsDetailActivity extends DetailActivity {

	@Override
	public String getDrawerTitle() {
		if (getIntent().getExtras().getBoolean("is_episode")) {
			return getString(R.string.related_episodes);
		} else {
			return getString(R.string.related_shows);
		}

	}

	@Override
	public int getDrawerWidth() {
		// The drawer takes two thirds of the screen width, e.g. 1080 - 1080 / 3 = 720 pixels.
		return getResources().getDisplayMetrics().widthPixels
				- (getResources().getDisplayMetrics().widthPixels
						/ 3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addShowsDetailFragment(getIntent().getExtras());
	}

	private void addShowsDetailFragment(Bundle bundle) {
		Fragment fragment = new ShowsDetailFragment();
		fragment.setArguments(bundle);
		// Replacing, not adding, means one detail fragment occupies the container at a time.
		FragmentHelper.replaceFragment(this, fragment, R.id.container);
	}

	@Override
	public void onShowsItemClick(Show show) {

		if (getIntent().getExtras().getBoolean("is_episode")) {
			// AnalyticsManager.SECTION is a static field, set before the new detail fragment is
			// shown.
			AnalyticsManager.SECTION = Constants.SectionType.RELATED_EPISODES;
		} else {
			AnalyticsManager.SECTION = Constants.SectionType.RELATED_SHOWS;

		}
		closeDrawer();
		Bundle bundle = new Bundle();
		bundle.putString("url", show.url);
		// The flag is read from the original launch intent, which is never altered, so every
		// replacement detail keeps the same episode mode.
		bundle.putBoolean("is_episode", getIntent().getExtras().getBoolean("is_episode"));
		addShowsDetailFragment(bundle);
	}

	@Override
	public void addRelatedFragment(Section related) {
		Bundle bundle = new Bundle();
		bundle.putString("url", related.url);
		Fragment fragment = new RelatedShowsFragment();
		fragment.setArguments(bundle);
		FragmentHelper.replaceFragment(this, fragment, R.id.related_container);
	}

	@Override
	public void onCastItemClick(Cast cast) {
		// The base class handles the tap first; the star screen is then launched with the cast's
		// url and id.
		super.onCastItemClick(cast);
		Bundle bundle = new Bundle();
		bundle.putString("url", cast.url);
		bundle.putString("id", cast.id);
		Intent intent = new Intent(ShowsDetailActivity.this,
				StarDetailActivity.class);
		intent.putExtras(bundle);
		ActivityHelper.startActivityForResult(this, intent,
				Constants.RequestCode.MENU_PICK_REQUEST);

	}
}
