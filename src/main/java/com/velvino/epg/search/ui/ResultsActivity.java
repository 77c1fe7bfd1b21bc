/*
 * Passes its intent extras unchanged to ResultsHomeFragment as arguments, so the "url" and
 * "selected_search_filter" values that fragment reads come from whoever started this activity.
 * Movie and show clicks open the matching detail activity with only the item's url as an extra.
 * When a detail screen returns RESULT_OK, the returned menu_item goes back to this activity's
 * caller and the activity closes.
 */
package com.velvino.epg.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.DetailActivity;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.shows.dto.Show;
import com.velvino.epg.shows.ui.ShowsDetailActivity;

/**
 * Hosts ResultsHomeFragment with the drawer locked; detail screens opened from here are started
 * with request code MENU_PICK_REQUEST.
 */
public class ResultsActivity extends DetailActivity {

    @Override
    public String getDrawerTitle() {
        return "";
    }

    @Override
    public int getDrawerWidth() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockDrawer();
        Fragment resultsFragment = new ResultsHomeFragment();
        resultsFragment.setArguments(getIntent().getExtras());
        FragmentHelper.replaceFragment(this, resultsFragment, R.id.container);
    }

    @Override
    public void onMoviesItemClick(Movie movie) {
        Bundle bundle = new Bundle();
        bundle.putString("url", movie.url);
        Intent intent = new Intent(this, MoviesDetailActivity.class);
        intent.putExtras(bundle);
        // The request code routes the detail screen's result back through onActivityResult.
        startActivityForResult(intent, Constants.RequestCode.MENU_PICK_REQUEST);
    }

    @Override
    public void onShowsItemClick(Show show) {
        Bundle bundle = new Bundle();
        bundle.putString("url", show.url);
        Intent intent = new Intent(this, ShowsDetailActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.RequestCode.MENU_PICK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK is dropped for every request code, so in that case even
        // unknown codes never reach the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.RequestCode.MENU_PICK_REQUEST:
                    if (data != null) {
                        final Bundle bundle = new Bundle();
                        // Only the menu_item extra is copied into a new bundle; other extras from
                        // the detail screen are not passed on.
                        bundle.putParcelable("menu_item", data.getExtras().getParcelable("menu_item"));
                        setResult(RESULT_OK, new Intent().putExtras(bundle));
                    } else {
                        // A detail screen that returns OK without data still closes this screen,
                        // with a bare OK result.
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
                default:
                    // Other request codes with RESULT_OK are left to DetailActivity.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
