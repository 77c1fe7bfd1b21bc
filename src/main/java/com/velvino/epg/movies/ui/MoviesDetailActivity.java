/*
 * Detail screen for a movie. onCreate puts a MoviesDetailFragment, built from the launching
 * intent's extras, into the main container, and addRelatedFragment loads the related list into its
 * own container. Picking a related movie replaces the detail fragment in place with one for that
 * movie's url. Picking a cast member opens a star detail screen for a result.
 */
package com.velvino.epg.movies.ui;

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
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.shows.dto.Cast;
import com.velvino.epg.stars.ui.StarDetailActivity;

public class MoviesDetailActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMovieDetailFragment(getIntent().getExtras());
    }

    /**
     * Method to insert {@code MoviesDetailFragment} according to the {@code bundle}.
     *
     * @param bundle information based on which the {@code MoviesDetailFragment}'s view is created.
     */
    private void addMovieDetailFragment(Bundle bundle) {
        Fragment fragment = new MoviesDetailFragment();
        fragment.setArguments(bundle);
        FragmentHelper.replaceFragment(this, fragment, R.id.container);
    }

    @Override
    public void onMoviesItemClick(Movie movie) {
        // Marks the related-movies section in the shared analytics state before the new detail
        // fragment is added.
        AnalyticsManager.SECTION = Constants.SectionType.RELATED_MOVIES;
        closeDrawer();
        Bundle arguments = new Bundle();
        arguments.putString("url", movie.url);
        addMovieDetailFragment(arguments);
    }

    @Override
    public String getDrawerTitle() {
        return getString(R.string.related_movies);
    }

    @Override
    public int getDrawerWidth() {
        // The drawer spans two thirds of the screen width: a 1080 px screen gives 1080 - 360 = 720
        // px.
        return getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels / 3);
    }

    @Override
    public void addRelatedFragment(Section relatedSection) {
        Bundle bundle = new Bundle();
        // The related fragment receives only the related section's url.
        bundle.putString("url", relatedSection.url);
        Fragment fragment = new RelatedMoviesFragment();
        fragment.setArguments(bundle);
        FragmentHelper.replaceFragment(this, fragment, R.id.related_container);
    }

    @Override
    public void onCastItemClick(Cast cast) {
        super.onCastItemClick(cast);
        Bundle arguments = new Bundle();
        arguments.putString("url", cast.url);
        // Both url and id go to StarDetailActivity, which is started for a result under
        // MENU_PICK_REQUEST.
        arguments.putString("id", cast.id);
        Intent intent = new Intent(this, StarDetailActivity.class);
        intent.putExtras(arguments);
        ActivityHelper.startActivityForResult(this, intent, Constants.RequestCode.MENU_PICK_REQUEST);
    }
}
