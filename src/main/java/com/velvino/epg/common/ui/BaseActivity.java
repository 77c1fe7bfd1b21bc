/*
 * Provides the shared shell for the app's activities. onCreate inflates activity_base, and
 * subclasses put their own layout into its frame container through setLayout. When ConfigManager
 * has no configuration, onCreate sends the user to LauncherActivity on a fresh task. The floating
 * menu button opens MenuActivity for a result, and onActivityResult hands that result, like
 * sign-in results, to GooglePlusManager, except in HomeActivity. Item-click and action-bar
 * callbacks are empty defaults for subclasses to override, and fonts come from wrapping the base
 * context with Calligraphy.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.velvino.epg.R;
import com.velvino.epg.channels.dto.Channel;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.Page;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.episodes.dto.Episode;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.news.dto.NewsItem;
import com.velvino.epg.offers.dto.Offer;
import com.velvino.epg.profile.ui.GooglePlusManager;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.search.ui.ResultsActivity;
import com.velvino.epg.search.ui.SearchActivity;
import com.velvino.epg.shows.dto.Cast;
import com.velvino.epg.shows.dto.Show;
import com.velvino.epg.shows.ui.ShowsDetailActivity;
import com.velvino.epg.stars.dto.Star;
import com.velvino.epg.stars.ui.StarDetailActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements com.velvino.epg.common.utils.Constants.BundleKeys,
        com.velvino.epg.common.utils.Constants.PostParamKeys, com.velvino.epg.common.utils.Constants.PostParamValues, BaseFragment.ItemClickListener, ActionBar, View.OnClickListener, BaseFragment.AppBarResetListener {

    /**
     * Frame inside activity_base that setLayout inflates subclass content into; it is null until
     * onCreate has run.
     */
    private FrameLayout mBaseContainer;
    /**
     * Shared progress indicator, toggled only through showProgressbar and hideProgressbar.
     */
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mBaseContainer = (FrameLayout) findViewById(R.id.base_container);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        Configuration configuration = ConfigManager.getInstance().getConfiguration();

        // finish() does not stop execution, so a subclass onCreate that continues after
        // super.onCreate still runs even though the activity is closing.
        if(configuration == null){
            Intent intent = new Intent(this, LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //Clears the back stack
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResetAppBar() {

    }

    /**
     * Requires menu_btn in the current layout, since findViewById returns null otherwise; it also
     * registers this activity as the click listener that onClick handles.
     */
    protected void showMenuButton() {
        FloatingActionButton menuBtn = (FloatingActionButton) findViewById(R.id.menu_btn);
        menuBtn.setVisibility(View.VISIBLE);
        menuBtn.setOnClickListener(this);
    }

    protected void showProgressbar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressbar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Inflates resId and attaches it to the base container, so subclasses call this after
     * super.onCreate instead of setContentView, which would replace the shared shell.
     */
    protected void setLayout(int resId) {
        getLayoutInflater().inflate(resId, mBaseContainer);
    }

    /**
     * Unlike showMenuButton, this only changes visibility and does not attach a click listener.
     */
    protected void setMenuButtonVisibility(int visibility) {
        findViewById(R.id.menu_btn).setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_btn:
                Intent intent = new Intent(this, MenuActivity.class);
                // Only these screens add is_new_activity to the menu intent; every other activity,
                // HomeActivity included, sends the intent without it.
                if (this instanceof SearchActivity || this instanceof ResultsActivity || this instanceof ShowsDetailActivity
                        || this instanceof MoviesDetailActivity || this instanceof StarDetailActivity || this instanceof ProfileActivity) {
                    intent.putExtra("is_new_activity", true);
                }
                startActivityForResult(intent, Constants.RequestCode.MENU_PICK_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // There is no break after this case: outside HomeActivity a menu result falls through
            // and reaches GooglePlusManager with the same request and result codes as a sign-in
            // result.
            case Constants.RequestCode.MENU_PICK_REQUEST:
                if (this instanceof HomeActivity)
                    return;
            case GooglePlusManager.GP_SIGN_IN:
                GooglePlusManager.getInstance(BaseActivity.this).onActivityResult(requestCode, resultCode);
                break;
        }
    }

    @Override
    public void onNewsItemClick(NewsItem item) {

    }

    @Override
    public void onChannelsItemClick(Channel channel) {

    }

    @Override
    public void onShowsItemClick(Show show) {

    }

    @Override
    public void onPremieresItemClick(Movie premiere) {

    }

    @Override
    public void onEpisodesItemClick(Episode episode) {

    }

    @Override
    public void onMoviesItemClick(Movie movie) {

    }

    @Override
    public void onTrailersItemClick(Movie trailer) {

    }

    @Override
    public void onOffersItemClick(Offer offer) {

    }

    @Override
    public void onVideoClick() {

    }

    @Override
    public void onPagerItemClick(Page page) {

    }

    @Override
    public void onCastItemClick(Cast cast) {

    }

    @Override
    public void onGalleryItemClick(String link) {

    }

    @Override
    public void setDisplayHomeAsUpEnabled() {

    }

    @Override
    public void hideActionBar() {

    }

    @Override
    public void showActionBar() {

    }

    @Override
    public void setActionBarTitle(String title) {

    }

    @Override
    public void setActionBarLogo(int resourceId) {

    }

    @Override
    public void setActionBar(Toolbar toolbar) {

    }

    @Override
    public void onStarItemClick(Star star) {

    }

    /**
     * Wrapping the context here, before the activity attaches it, lets Calligraphy apply custom
     * fonts to every view inflated in this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
