package com.velvino.epg.common.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.channels.dto.Channel;
import com.velvino.epg.channels.ui.ChannelDetailsFragment;
import com.velvino.epg.channels.ui.ChannelsHomeFragment;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.Page;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.SmsUtils;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.episodes.dto.Episode;
import com.velvino.epg.episodes.ui.EpisodesHomeFragment;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.movies.ui.MoviesHomeFragment;
import com.velvino.epg.news.dto.NewsItem;
import com.velvino.epg.news.ui.NewsDetailActivity;
import com.velvino.epg.news.ui.NewsHomeFragment;
import com.velvino.epg.offers.dto.Offer;
import com.velvino.epg.offers.ui.OfferDetailActivity;
import com.velvino.epg.offers.ui.OffersListingFragment;
import com.velvino.epg.premieres.ui.PremieresHomeFragment;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.push.NotificationManager;
import com.velvino.epg.push.dto.NotificationItem;
import com.velvino.epg.shows.dto.Cast;
import com.velvino.epg.shows.dto.Show;
import com.velvino.epg.shows.ui.ShowsDetailActivity;
import com.velvino.epg.shows.ui.ShowsHomeFragment;
import com.velvino.epg.stars.dto.Star;
import com.velvino.epg.stars.ui.StarDetailActivity;
import com.velvino.epg.stars.ui.StarHomeFragment;
import com.velvino.epg.stars.ui.StarListingFragment;
import com.velvino.epg.trailers.ui.TrailersHomeFragment;

import java.util.List;
import java.util.Locale;

/**
 * The main screen. It shows the content of one menu item (home sections, shows, movies, channels,
 * stars, news, premieres, episodes, trailers, offers or the TV guide) under its own toolbar, taken
 * from the "menu_item" extra or from the item picked in MenuActivity, and the home content when
 * none is given. "See all" listings and channel details open on top of that content and go back
 * with the back key or the up arrow; the other items open their detail screens, started for
 * request 100 so that a menu item picked there comes back here. It also opens the content of a
 * push notification once the home sections have loaded.
 */
public class HomeActivity extends BaseActivity implements HomeFragment.ViewAllListener,
        EPGHomeFragment.NavigationIconListener, FragmentManager.OnBackStackChangedListener {

    private static final int MENU_PICK_REQUEST = Constants.RequestCode.MENU_PICK_REQUEST;

    private Toolbar mToolbar;
    private int mNavigationIconColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity has already restarted the app from LauncherActivity.
        if (ConfigManager.getInstance().getConfiguration() == null) {
            return;
        }
        setLayout(R.layout.activity_home);
        mToolbar = (Toolbar) findViewById(R.id.home_tool_bar);
        setSupportActionBar(mToolbar);
        showMenuButton();
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // After a restart the fragment manager brings the content back by itself.
        if (savedInstanceState == null) {
            MenuItem menuItem = getIntent().getParcelableExtra("menu_item");
            if (menuItem == null) {
                menuItem = ConfigManager.getInstance().getConfiguration().getMenu(Constants.MenuType.HOME);
            }
            showMenuItem(menuItem);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MenuItem menuItem = intent.getParcelableExtra("menu_item");
        if (menuItem != null && mToolbar != null) {
            showMenuItem(menuItem);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Hidden content below a "see all" screen also resumes and may have set its own title or
        // logo; the visible content's toolbar state wins.
        if (mToolbar != null) {
            updateToolbar();
        }
    }

    /**
     * Opens the content of a push notification (called by HomeFragment once the home sections
     * are shown) and clears it, so a later reload of the home screen does not open it again.
     */
    public void checkForNotification(final NotificationItem notificationItem) {
        NotificationManager.getInstance().setNotification(null);
        if (notificationItem != null) {
            // HomeFragment calls this before it adds its sections; the content may replace the
            // home screen, so it opens once those additions are done.
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
                        openContent(notificationItem.type, notificationItem.url, null, notificationItem.title);
                    }
                }
            });
        }
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    // ---------------------------------------------------------------------------------------
    // Content

    /**
     * Replaces the whole content (and anything opened on top of it) with the screen of a menu
     * item. Items of other types (search, profile, recharge...) are handled by MenuActivity.
     */
    private void showMenuItem(MenuItem menuItem) {
        if (menuItem == null || menuItem.type == null) {
            return;
        }
        Fragment fragment;
        Bundle args = new Bundle();
        switch (menuItem.type.toLowerCase(Locale.ENGLISH)) {
            case Constants.MenuType.HOME:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_HOME;
                fragment = new HomeFragment();
                break;
            case Constants.MenuType.SHOWS:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_SHOWS;
                fragment = new ShowsHomeFragment();
                break;
            case Constants.MenuType.MOVIES:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_MOVIES;
                fragment = new MoviesHomeFragment();
                break;
            case Constants.MenuType.CHANNELS:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_CHANNELS;
                fragment = new ChannelsHomeFragment();
                break;
            case Constants.MenuType.STARS:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_KNOW_YOUR_STAR;
                fragment = new StarHomeFragment();
                break;
            case Constants.MenuType.NEWS:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_NEWS;
                fragment = new NewsHomeFragment();
                break;
            case Constants.MenuType.PREMIERES:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_PREMIERES;
                fragment = new PremieresHomeFragment();
                break;
            case Constants.MenuType.OFFERS:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_OFFERS;
                fragment = new OffersListingFragment();
                putVerticalListArgs(args);
                break;
            case Constants.MenuType.EPG:
                AnalyticsManager.SECTION = Constants.SectionType.MENU_EPG;
                fragment = new EPGHomeFragment();
                break;
            case "episodes":
                fragment = new EpisodesHomeFragment();
                break;
            case "trailers":
                fragment = new TrailersHomeFragment();
                break;
            default:
                return;
        }
        args.putString("url", menuItem.url);
        args.putString("action_title", menuItem.title);
        fragment.setArguments(args);
        setContent(fragment);
    }

    /**
     * Removes every screen and section fragment and shows the given content alone.
     */
    private void setContent(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The home and channel screens add their section lists to this fragment manager, in
        // containers of their own views: those go too. Fragments without a container (dialogs,
        // image-loader helpers) stay.
        for (Fragment added : fragmentManager.getFragments()) {
            if (added != null && added.getId() != 0) {
                transaction.remove(added);
            }
        }
        transaction.add(R.id.home_container, fragment);
        transaction.commit();
        mToolbar.setLogo(null);
    }

    /**
     * Opens a screen on top of the current content, which is kept (hidden) as it is and comes back
     * with the back key.
     */
    private void pushContent(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = getContentFragment();
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(R.id.home_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The content fragment on screen: the last one added to the content container and not hidden.
     */
    private Fragment getContentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getId() == R.id.home_container && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackStackChanged() {
        // Section lists of a screen that was closed keep living in this fragment manager after
        // their containers are gone with its view; they are removed here.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = null;
        for (Fragment added : fragmentManager.getFragments()) {
            if (added != null && added.getId() != 0 && added.getId() != R.id.home_container
                    && findViewById(added.getId()) == null) {
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                transaction.remove(added);
            }
        }
        if (transaction != null) {
            transaction.commit();
        }
        updateToolbar();
    }

    /**
     * Up arrow while something is open on top of the content; title (and the home logo) of the
     * content on screen.
     */
    private void updateToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
        applyNavigationIconColor();
        Fragment content = getContentFragment();
        if (content == null) {
            return;
        }
        if (content.getArguments() != null && content.getArguments().containsKey("action_title")) {
            setActionBarTitle(content.getArguments().getString("action_title"));
        }
        if (content instanceof HomeFragment) {
            mToolbar.setLogo(R.drawable.app_logo);
        } else {
            mToolbar.setLogo(null);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A menu item picked in MenuActivity (or passed back by a detail screen started from here)
     * replaces the content.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MENU_PICK_REQUEST && resultCode == RESULT_OK && data != null && mToolbar != null) {
            MenuItem menuItem = data.getParcelableExtra("menu_item");
            if (menuItem != null) {
                showMenuItem(menuItem);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // "See all", item clicks, carousel pages and notifications

    /**
     * Opens the full listing of a section (home or channel detail) on top of the content. The
     * section's "seeall" URL is the sections URL of the tab screens, or the list URL for stars
     * and offers. channelName (channel detail only) narrows shows and movies to that channel.
     */
    @Override
    public void onViewAll(Section section, String channelName) {
        Fragment fragment;
        Bundle args = new Bundle();
        switch (section.layout) {
            case Constants.LayoutType.SHOWS:
                fragment = new ShowsHomeFragment();
                break;
            case Constants.LayoutType.CHANNELS:
                fragment = new ChannelsHomeFragment();
                break;
            case Constants.LayoutType.PREMIERES:
                fragment = new PremieresHomeFragment();
                break;
            case Constants.LayoutType.EPISODES:
                fragment = new EpisodesHomeFragment();
                break;
            case Constants.LayoutType.MOVIES:
                fragment = new MoviesHomeFragment();
                break;
            case Constants.LayoutType.OFFERS:
                fragment = new OffersListingFragment();
                putVerticalListArgs(args);
                break;
            case Constants.LayoutType.TRAILERS:
                fragment = new TrailersHomeFragment();
                break;
            case Constants.LayoutType.STARS:
                fragment = new StarListingFragment();
                putVerticalListArgs(args);
                break;
            default:
                // Same fallback as the home rows: an unknown layout is shown as shows.
                fragment = new ShowsHomeFragment();
                break;
        }
        AnalyticsManager.SECTION = Constants.SectionType.HOME_SEE_ALL;
        args.putString("url", section.seeall);
        args.putString("action_title", TextUtils.isEmpty(section.seeAllTitle) ? section.title : section.seeAllTitle);
        args.putString("channel_title", channelName);
        fragment.setArguments(args);
        pushContent(fragment);
    }

    /**
     * Arguments of a full-screen paged grid with pull-to-refresh.
     */
    private void putVerticalListArgs(Bundle args) {
        args.putInt("list_orientation", LinearLayoutManager.VERTICAL);
        args.putBoolean("swipe_to_refresh", true);
    }

    /**
     * The channel detail opens on top of the content (EPG, channels, home).
     */
    @Override
    public void onChannelsItemClick(Channel channel) {
        showChannelDetails(channel.url, channel.id, channel.title);
    }

    private void showChannelDetails(String url, String id, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("id", id);
        args.putString("action_title", title);
        Fragment fragment = new ChannelDetailsFragment();
        fragment.setArguments(args);
        pushContent(fragment);
    }

    @Override
    public void onShowsItemClick(Show show) {
        startDetail(ShowsDetailActivity.class, show.url, null, false);
    }

    @Override
    public void onEpisodesItemClick(Episode episode) {
        startDetail(ShowsDetailActivity.class, episode.url, null, true);
    }

    @Override
    public void onMoviesItemClick(Movie movie) {
        startDetail(MoviesDetailActivity.class, movie.url, null, false);
    }

    @Override
    public void onPremieresItemClick(Movie premiere) {
        startDetail(MoviesDetailActivity.class, premiere.url, null, false);
    }

    @Override
    public void onTrailersItemClick(Movie trailer) {
        startDetail(MoviesDetailActivity.class, trailer.url, null, false);
    }

    @Override
    public void onNewsItemClick(NewsItem item) {
        startDetail(NewsDetailActivity.class, item.url, null, false);
    }

    @Override
    public void onOffersItemClick(Offer offer) {
        startDetail(OfferDetailActivity.class, offer.url, null, false);
    }

    @Override
    public void onStarItemClick(Star star) {
        startDetail(StarDetailActivity.class, star.url, star.id, false);
    }

    @Override
    public void onCastItemClick(Cast cast) {
        startDetail(StarDetailActivity.class, cast.url, cast.id, false);
    }

    /**
     * A carousel page with an SMS number offers the SMS subscription; any other page opens the
     * content its type names.
     */
    @Override
    public void onPagerItemClick(Page page) {
        if (page == null) {
            return;
        }
        if (!TextUtils.isEmpty(page.smsno)) {
            SmsUtils.sendSmsByIntent(this, page.smsno, page.smsbody);
        } else {
            openContent(page.type, page.url, page.id, null);
        }
    }

    /**
     * Opens the screen for a content type given as text (carousel page, push notification):
     * show(s), episode(s), movie(s), premiere(s), trailer(s), news, offer(s), star(s) and
     * channel(s) open their detail with the URL; a menu type (e.g. "epg") opens that menu's
     * content.
     */
    private void openContent(String type, String url, String id, String title) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String contentType = type.toLowerCase(Locale.ENGLISH);
        if (TextUtils.isEmpty(url)) {
            showMenuItem(ConfigManager.getInstance().getConfiguration().getMenu(contentType));
        } else if (contentType.contains("episode")) {
            startDetail(ShowsDetailActivity.class, url, id, true);
        } else if (contentType.contains("show")) {
            startDetail(ShowsDetailActivity.class, url, id, false);
        } else if (contentType.contains("movie") || contentType.contains("premiere") || contentType.contains("trailer")) {
            startDetail(MoviesDetailActivity.class, url, id, false);
        } else if (contentType.contains("news")) {
            startDetail(NewsDetailActivity.class, url, id, false);
        } else if (contentType.contains("offer")) {
            startDetail(OfferDetailActivity.class, url, id, false);
        } else if (contentType.contains("star")) {
            startDetail(StarDetailActivity.class, url, id, false);
        } else if (contentType.contains("channel")) {
            showChannelDetails(url, id, title);
        } else {
            showMenuItem(ConfigManager.getInstance().getConfiguration().getMenu(contentType));
        }
    }

    /**
     * Starts a detail screen for request 100. "is_from_home" tells it that it was opened from
     * the home sections (for analytics).
     */
    private void startDetail(Class<?> detailActivity, String url, String id, boolean isEpisode) {
        Intent intent = new Intent(this, detailActivity);
        intent.putExtra("url", url);
        if (id != null) {
            intent.putExtra("id", id);
        }
        if (isEpisode) {
            intent.putExtra("is_episode", true);
        }
        intent.putExtra("is_from_home", getContentFragment() instanceof HomeFragment);
        ActivityHelper.startActivityForResult(this, intent, MENU_PICK_REQUEST);
    }

    // ---------------------------------------------------------------------------------------
    // Toolbar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Content fragments that only prepare the menu (channels, shows) rely on this one.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        android.view.MenuItem item = menu.findItem(R.id.action_profile);
        if (item != null && item.getActionView() != null) {
            View icon = item.getActionView().findViewById(R.id.menu_icon);
            if (icon instanceof CircularNetworkImageView) {
                ((CircularNetworkImageView) icon).setImageUrl(PreferenceHelper.getInstance(this).getProfilePic(),
                        VolleyHelper.getInstance(this).getImageLoader());
                icon.setOnClickListener(this);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_icon) {
            AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
            ActivityHelper.startActivityForResult(this, new Intent(this, ProfileActivity.class), MENU_PICK_REQUEST);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void setActionBarLogo(int resourceId) {
        if (mToolbar != null) {
            mToolbar.setLogo(resourceId);
        }
    }

    @Override
    public void setNavigationIconColor(int color) {
        mNavigationIconColor = color;
        applyNavigationIconColor();
    }

    private void applyNavigationIconColor() {
        Drawable navigationIcon = mToolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.mutate().setColorFilter(mNavigationIconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
