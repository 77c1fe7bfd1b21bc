/*
 * Hosts a star's detail screen. The intent extras become the arguments of a StarDetailFragment in
 * the main container. The screen's list callbacks then swap in another star's fragment, fill the
 * side drawer with a related-stars list, or start the gallery and movie detail activities. The
 * drawer's title and width come from DetailActivity overrides.
 */
package com.velvino.epg.stars.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.DetailActivity;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.stars.dto.Star;

public class StarDetailActivity extends DetailActivity {

    @Override
    public String getDrawerTitle() {
        return getString(R.string.related_stars);
    }


    /**
     * The drawer takes the screen width less a third of it, using integer division: 1080 px gives
     * 1080 - 360 = 720, and 1000 px gives 1000 - 333 = 667.
     */
    @Override
    public int getDrawerWidth() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        return width - (width / 3);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras go over unchanged, so the fragment reads "url", "id" and "is_from_home"
        // straight from the launching intent.
        addStarDetailFragment(getIntent().getExtras());
    }

    private void addStarDetailFragment(Bundle bundle) {
        Fragment fragment = new StarDetailFragment();
        fragment.setArguments(bundle);
        FragmentHelper.replaceFragment(this, fragment, R.id.container);
    }

    @Override
    public void onGalleryItemClick(String url) {

        Intent intent = new Intent(this, GalleryDetailActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onStarItemClick(Star star) {
        // The drawer closes first, then a new detail fragment replaces the current one. "url" and
        // "id" are passed; "is_from_home" reads false for that star.
        closeDrawer();
        Bundle bundle = new Bundle();
        bundle.putString("url", star.url);
        bundle.putString("id", star.id);
        addStarDetailFragment(bundle);
    }

    @Override
    public void addRelatedFragment(Section section) {

        // StarDetailFragment calls this once details arrive. Each call replaces the related list
        // the drawer held, so a newly opened star gets its own list.
        Bundle bundle = new Bundle();
        bundle.putString("url", section.url);
        Fragment fragment = new RelatedStarsFragment();
        fragment.setArguments(bundle);
        FragmentHelper.replaceFragment(this, fragment, R.id.related_container);
    }

    @Override
    public void onMoviesItemClick(Movie movie) {
        // The global section is set before launch, so analytics from the movie screen are tagged
        // as coming from related stars.
        AnalyticsManager.SECTION = Constants.SectionType.RELATED_STARS;
        Bundle bundle = new Bundle();
        bundle.putString("url", movie.url);
        Intent intent = new Intent(this, MoviesDetailActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivityForResult(this, intent, Constants.RequestCode.MENU_PICK_REQUEST);
    }

}
