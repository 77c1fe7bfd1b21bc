/*
 * Robolectric tests for the shows, movies and news screens: home tabs, paged grids, details with
 * their related drawers, likes, reminders, sharing, the video screens and view recreation. Each
 * test reaches Home with home(), choosing personalisation languages that set which titles the
 * server's lists hold. Tests then navigate with Phone and find lists through list(), which picks
 * the RecyclerView really on screen among pager pages and drawers. toEnd() and inDrawer() scroll
 * lists to their end and collect footer inserts reported past the adapter's end. Offline cases
 * swap the shadow ConnectivityManager's active network to null and put it back afterwards.
 */
package com.velvino.epg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brightcove.player.view.BaseVideoView;
import com.google.gson.Gson;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.SonyLivVideoActivity;
import com.velvino.epg.common.ui.TabFragment;
import com.velvino.epg.common.ui.VideoDetailActivity;
import com.velvino.epg.common.ui.YoutubeVideoActivity;
import com.velvino.epg.movies.ui.MoviesHomeFragment;
import com.velvino.epg.movies.ui.MoviesListingFragment;
import com.velvino.epg.movies.ui.RelatedMoviesFragment;
import com.velvino.epg.movies.ui.SimilarFragment;
import com.velvino.epg.movies.ui.adapters.MoviesDetailPagerAdapter;
import com.velvino.epg.news.dto.NewsDetail;
import com.velvino.epg.news.ui.NewsDetailActivity;
import com.velvino.epg.shows.dto.Show;
import com.velvino.epg.shows.ui.ShowsDetailActivity;
import com.velvino.epg.shows.ui.ShowsHomeFragment;
import com.velvino.epg.shows.ui.ShowsListingFragment;
import com.velvino.epg.shows.ui.UpComingFragment;
import com.velvino.epg.shows.ui.adapters.ShowsDetailPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: shows, movies and news (homes, listings, details, actions), the video screens and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    /**
     * Prefix for section urls that tests pass straight to drawer fragments. It points at
     * StubServer's port.
     */
    private static final String BASE = "http://localhost:" + StubServer.PORT;

    /** First launch to Home with these personalisation languages; logged in as Asha, or login skipped. */
    private static Phone home(boolean login, String... languages) {
        // Row 0 picks the app language. The names tapped afterwards are personalisation languages.
        Phone p = new Phone(System.out, null).launch(LauncherActivity.class).tap("recycler_view/0");
        for (String language : languages) {
            p.tap(language);
        }
        // Next leaves the language step and Skip skips the rest of personalisation, so the phone
        // is on login. It then either logs in with a server-known account or skips.
        p.tap("Next").tap("Skip");
        return login ? p.type("email_id", "asha@example.com").type("password", "secret1").tap("Login") : p.tap("Skip");
    }

    /** The list with that id name that is shown (not a pager's page off to the side; it may lie below a tall header). */
    private static RecyclerView list(Phone p, View in, String idName) {
        // Collects every RecyclerView under in, or under the whole window when in is null, in
        // depth-first order. The first one that matches is returned.
        List<RecyclerView> out = new ArrayList<>();
        lists(in == null ? p.current().getWindow().getDecorView() : in, out);
        // Resolves the id name to the app's resource id at run time, so callers can pass plain
        // names.
        int id = p.current().getResources().getIdentifier(idName, "id", p.current().getPackageName());
        int[] at = new int[2];
        for (RecyclerView rv : out) {
            rv.getLocationOnScreen(at);
            // A list counts only if it is shown and its left edge lies within the window's width.
            // On a 480-pixel-wide window, a neighbouring pager page at x 480 or x -480 is
            // rejected. The top edge is not checked, so a list pushed below a tall header still
            // counts.
            if (rv.getId() == id && rv.isShown() && at[0] >= 0 && at[0] < p.current().getWindow().getDecorView().getWidth()) {
                return rv;
            }
        }
        throw new AssertionError("no list " + idName + " on screen");
    }

    private static void lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        }
        // The instanceof test in the condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            lists(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Row count of the recycler_view currently on screen, including any footer row the adapter
     * holds.
     */
    private static int count(Phone p) {
        return list(p, null, "recycler_view").getAdapter().getItemCount();
    }

    /** Job 11: shows home (genre tabs, paged grid) and a channel's "see all" (channel filter). */
    @Test
    public void showsHomeTabsPagingAndFilters() {
        Phone p = home(false, "English", "Hindi", "Tamil", "Telugu", "Marathi", "Bengali").tap("menu_btn").tap("Shows");
        assertTrue(p.texts().containsAll(Arrays.asList("All", "Drama", "Comedy", "Action", "News", "Kids")));
        // The first page holds 30 rows. The fling loads the next page, for 40 in all.
        assertEquals(30, count(p));
        p.fling("recycler_view");
        assertEquals(40, count(p));
        // The first channel's "See all" lists only that channel's shows, which is two of them.
        p.tap("menu_btn").tap("Channels").tap("recycler_view/0").tap("See all#0");
        assertEquals(2, count(p));
        assertTrue(p.shows("River Road (EN)") && p.shows("Hidden Circle (EN)"));
    }

    /** Job 12: show detail (header, cast, synopsis, upcoming, related drawer) and an episode's (play by its video source; still an episode after a related tap). */
    @Test
    public void showAndEpisodeDetail() {
        Phone p = home(false, "English").tap("menu_btn").tap("Shows").tap("River Road (EN)");
        assertTrue(p.texts().containsAll(Arrays.asList("River Road", "30 min | English, Drama", "Prime Drama",
                "Cast", "Synopsis", "Upcoming", "Aarav Kapoor", "as Anjali")));
        assertTrue(p.tap("Synopsis").shows("River Road is a drama show in English on Prime Drama."));
        p.tap("Upcoming");
        // Reads the adapter's first item directly to check that the upcoming list starts at
        // episode e1.
        assertEquals("e1", ((Show) ((com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter<?>)
                list(p, null, "recycler_view").getAdapter()).getItemAtPosition(0)).id);
        p.menu("action_related");
        assertTrue(p.shows("Related Shows"));
        p.tap("Wild Kitchen").tap("Synopsis");
        assertTrue(p.shows("Wild Kitchen is a drama show in Tamil on Jet Kids 2."));
        // An episode opened from Home must play through its video source. After a tap in its
        // related drawer, it must still be treated as an episode.
        p.back().tap("menu_btn").tap("Home").tap("Golden Academy").tap("Synopsis");
        assertTrue(p.shows("Golden Academy is a news episode in Telugu on Vista Sports 2."));
        p.tap("play");
        assertEquals(YoutubeVideoActivity.class, p.current().getClass());
        p.back().menu("action_related");
        assertTrue(p.shows("Related Episodes"));
        p.tap("Quiet Kingdom").tap("remind_me_btn");
        // The reminder is refused for this show with a message.
        assertTrue(p.shows("Not applicable for this show."));
    }

    /** Job 13: movies home (genre tabs, paged grids filtered by the chosen languages). */
    @Test
    public void moviesHomeAndListing() {
        Phone p = home(false, "English", "Hindi", "Tamil", "Telugu", "Marathi").tap("menu_btn").tap("Movies");
        assertTrue(p.texts().containsAll(Arrays.asList("Movies", "All", "Drama", "Comedy", "Kids")));
        // Thirty rows, then 34 after the fling. The Drama tab narrows the grid to five.
        assertEquals(30, count(p));
        p.fling("recycler_view");
        assertEquals(34, count(p));
        p.tap("Drama");
        assertEquals(5, count(p));
    }

    /** Job 14: movie detail (header, synopsis, cast, similar, related drawer, play). */
    @Test
    public void movieDetail() {
        Phone p = home(false, "English").tap("menu_btn").tap("Movies").tap("River Road (EN)");
        assertTrue(p.texts().containsAll(Arrays.asList("River Road", "Synopsis", "Cast", "Similar",
                "River Road is a drama movie in English on Prime Drama.")));
        assertTrue(p.tap("Cast").texts().containsAll(Arrays.asList("Meera Sharma", "as Dr. Sen")));
        p.tap("Similar");
        // The Similar tab lists four movies.
        assertEquals(4, list(p, null, "recycler_view").getAdapter().getItemCount());
        p.menu("action_related").tap("Burning Journey");
        assertTrue(p.shows("Burning Journey is a kids movie in English on Prime Kids 2."));
        p.tap("play");
        assertEquals(YoutubeVideoActivity.class, p.current().getClass());
    }

    /** Job 15: like, favourite and a series reminder on a show, a reminder on a movie, read back from the server. */
    @Test
    public void likeFavouriteReminderReadBack() {
        Phone p = home(true, "English", "Hindi").tap("menu_btn").tap("Shows").tap("Golden Academy (HI)");
        // Needs the logged-in account from home(true). Reminders on a show ask whether to cover
        // the whole series or one episode.
        p.tap("likes_btn").tap("favorite_btn").tap("remind_me_btn");
        assertTrue(p.shows("Set a reminder for the whole series or only for this episode?"));
        p.tap("Whole series").back().tap("Golden Academy (HI)");
        // The detail is reopened after going back, so likes, favourite and reminder are shown as
        // read again from the server.
        assertTrue(p.shows("1 Likes") && p.shows("Reminder Set"));
        assertTrue(p.find("favorite_btn").isActivated() && p.find("remind_me_btn").isActivated());
        p.back().tap("menu_btn").tap("Movies").tap("Golden Academy (HI)").tap("remind_me_btn").back().tap("Golden Academy (HI)");
        assertTrue(p.shows("Reminder Set"));
    }

    /** Job 16: news home tabs, the paged list, the detail with its related drawer, and share. */
    @Test
    public void newsHomeDetailRelatedShare() {
        Phone p = home(true, "English").tap("menu_btn").tap("News");
        assertTrue(p.texts().containsAll(Arrays.asList("News", "All", "Drama", "Kids")));
        p.tap("River Road");
        assertTrue(p.shows("Drama | News desk | 10 Dec 2026, 8:00 AM") && p.shows("Report 1: City Empire makes headlines today."));
        p.menu("action_related").tap("Wild Kitchen").menu("action_share");
        // p.outside() returns the intent sent out of the app. For a share chooser, the send intent
        // itself is carried in EXTRA_INTENT.
        Intent send = p.outside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Wild Kitchen", send.getStringExtra(Intent.EXTRA_TEXT));
        p.back();
        // Back on the news list, 30 rows grow to 35 after the fling.
        assertEquals(30, count(p));
        p.fling("recycler_view");
        assertEquals(35, count(p));
    }

    /** Job 16: a next page's footer is reported where it stands; offline, a refresh ends, and a related list opened offline refreshes later; a detail without sections. */
    @Test
    public void newsFooterOfflineRefreshAndNoSections() throws Exception {
        Phone p = home(false, "English").tap("menu_btn").tap("News");
        final RecyclerView news = list(p, null, "recycler_view");
        // Registered before the fling so the next page's footer insert is seen. Any insert past
        // the end is listed.
        List<String> beyond = Phone.insertsPastTheEnd(news.getAdapter());
        p.fling("recycler_view");
        assertEquals(Arrays.asList(), beyond);
        assertEquals(35, count(p));
        ConnectivityManager manager = (ConnectivityManager) p.current().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // A null active network makes the app see no connection, so the refresh below fails and
        // shows a dialog.
        network.setActiveNetworkInfo(null);
        refresh(p, (View) news.getParent()).tap("OK");
        // The failed refresh must stop the spinner.
        assertFalse(((SwipeRefreshLayout) news.getParent()).isRefreshing());
        network.setActiveNetworkInfo(online);
        p.tap("River Road");
        NewsDetailActivity detail = (NewsDetailActivity) p.current();
        Section related = new Section();
        // Reuses the url of the related fragment the detail already holds, so the list added
        // offline asks for the same related data.
        related.url = detail.getSupportFragmentManager().findFragmentById(R.id.related_container).getArguments().getString("url");
        network.setActiveNetworkInfo(null);
        // Adding the related list while offline makes it fail. The refresh after reconnecting must
        // then still fill it.
        detail.addRelatedFragment(related);
        p.settle().tap("OK");
        network.setActiveNetworkInfo(online);
        View drawerList = ((ViewGroup) p.menu("action_related").find("related_container")).findViewById(R.id.swiperefresh);
        refresh(p, drawerList);
        assertTrue(p.shows("Wild Kitchen"));
        // Parsing JSON with no related section must still give a non-null section whose url is
        // null. Otherwise the .url read would throw.
        assertTrue(new Gson().fromJson("{\"title\":\"River Road\"}", NewsDetail.class).getRelatedSection().url == null);
    }

    /** Pulls the list down to refresh, as the user's swipe does. */
    private static Phone refresh(Phone p, View swipeRefreshLayout) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh, as a pull
        // does, without a touch gesture. If the support library names the field differently,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        return p.settle();
    }

    /** Job 47: the YouTube, Brightcove (movie) and Sony LIV (show) screens open and play through the stand-ins. */
    @Test
    public void videoScreensPlay() {
        // The show plays on the first video screen with its own url extra. A Hindi show and a
        // Hindi movie each open one of the other two video screens, and their video views must be
        // playing.
        Phone p = home(false, "English", "Hindi").tap("menu_btn").tap("Shows").tap("River Road (EN)").tap("play");
        assertEquals(YoutubeVideoActivity.class, p.current().getClass());
        assertEquals("yt-s1", p.current().getIntent().getStringExtra("url"));
        p.back().back().tap("Night Story (HI)").tap("play");
        assertEquals(SonyLivVideoActivity.class, p.current().getClass());
        assertTrue(((BaseVideoView) p.find("brightcove_video_view")).isPlaying());
        p.back().back().tap("menu_btn").tap("Movies").tap("Night Story (HI)").tap("play");
        assertEquals(VideoDetailActivity.class, p.current().getClass());
        assertTrue(((BaseVideoView) p.find("texture_video_view")).isPlaying());
    }

    /** Job 48: the share of a detail carries its title, channel, time and the app link. */
    @Test
    public void shareCarriesTitleChannelTimeAndLink() {
        // The share's subject and the start of its body come from the title, channel and air time.
        // The body ends with the app's store link.
        Phone p = home(false, "English").tap("menu_btn").tap("Movies").tap("River Road (EN)").menu("action_share");
        Intent send = p.outside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Don't miss River Road on Prime Drama", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Watch River Road on Prime Drama on Thu Dec 10 at 8:00 AM."));
        assertTrue(body, body.endsWith("Download it here: https://play.google.com/store/apps/details?id=com.velvino.epg"));
    }

    /** Reminders are refused for a movie and for a one-off show that have started. */
    @Test
    public void remindersRefusedOnceStarted() {
        Phone p = home(false, "English", "Tamil").tap("menu_btn").tap("Movies").tap("River Road (EN)");
        // A disabled reminder button means the refusal happens before any tap.
        assertFalse(p.find("remind_me_btn").isEnabled());
        p.back().tap("menu_btn").tap("Shows").tap("Hidden Circle (TA)");
        assertFalse(p.find("remind_me_btn").isEnabled());
    }

    /** A related drawer pages through a long list without skipping or repeating an item. */
    @Test
    public void relatedDrawerPagesWithoutGaps() {
        Phone p = home(false, "English").tap("menu_btn").tap("Shows").tap("River Road (EN)");
        Section all = new Section();
        // Points the related drawer at the full shows listing, which is long enough to need
        // several pages.
        all.url = BASE + "/es/shows";
        ((ShowsDetailActivity) p.current()).addRelatedFragment(all);
        p.menu("action_related");
        RecyclerView related = list(p, p.find("related_container"), "recycler_view");
        // Scrolling to the last row lets each page ask for the next until the list ends. settle()
        // runs those loads.
        related.smoothScrollToPosition(related.getAdapter().getItemCount() - 1);
        p.settle();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < related.getAdapter().getItemCount(); i++) {
            ids.add(((Show) ((com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter<?>) related.getAdapter()).getItemAtPosition(i)).id);
        }
        // Forty distinct ids: a repeated item or a gap would leave fewer.
        assertEquals(40, ids.size());
    }

    /** A next-page footer is reported at its own row: movie and show grids, related movies, similar movies, upcoming episodes. */
    @Test
    public void pagingFootersReportedAtTheirRow() {
        Phone p = home(false, "English", "Hindi", "Tamil", "Telugu", "Marathi", "Bengali").tap("menu_btn").tap("Movies");
        List<String> bad = new ArrayList<>();
        // Each list is swiped to its end and any footer insert reported past the adapter's end is
        // added to bad. The final check shows every offender at once.
        toEnd(p, list(p, null, "recycler_view"), bad);
        p.tap("menu_btn").tap("Shows");
        toEnd(p, list(p, null, "recycler_view"), bad);
        // The upcoming, related and similar fragments are put in the detail's drawer with a long
        // listing url so they page too.
        inDrawer(p.tap("menu_btn").tap("Shows").tap("River Road (EN)"), new UpComingFragment(), BASE + "/es/shows", bad);
        p.back().tap("menu_btn").tap("Movies").tap("River Road (EN)");
        inDrawer(p, new RelatedMoviesFragment(), BASE + "/es/movies", bad);
        inDrawer(p, new SimilarFragment(), BASE + "/es/movies", bad);
        assertEquals("[]", bad.toString());
    }

    /** Puts the list fragment for that url in the detail's drawer and swipes it to its end. */
    private static void inDrawer(Phone p, Fragment f, String url, List<String> bad) {
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        ((FragmentActivity) p.current()).getSupportFragmentManager().beginTransaction().replace(R.id.related_container, f).commitNow();
        p.menu("action_related");
        toEnd(p, list(p, p.find("related_container"), "recycler_view"), bad);
        // Back closes the drawer and leaves the detail in front. The next inDrawer call on the
        // same detail needs that.
        p.back();
    }

    /** Swipes the list to its last row so a next page loads, noting rows its adapter is told of past its end. */
    private static void toEnd(Phone p, final RecyclerView rv, final List<String> bad) {
        // The recorder must be attached before scrolling, or the footer insert would be missed.
        List<String> past = Phone.insertsPastTheEnd(rv.getAdapter());
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        p.settle();
        for (String insert : past) {
            bad.add(rv.getAdapter().getClass().getSimpleName() + " at " + insert);
        }
        // More than 30 rows proves a second page arrived after the first 30.
        assertTrue(rv.getAdapter().getItemCount() > 30);
    }

    /** A reminder that answers after the user has left the detail for a related one is dropped quietly. */
    @Test
    public void reminderAnsweredAfterLeaving() {
        Phone p = home(true, "English", "Hindi").tap("menu_btn").tap("Movies").tap("Golden Academy (HI)").menu("action_related");
        // The click is made without settling, so the reminder request is still unanswered when the
        // user leaves.
        p.current().findViewById(R.id.remind_me_btn).performClick();
        leaveForRelated(p);
        p.back().tap("menu_btn").tap("Shows").tap("Golden Academy (HI)").menu("action_related").tap("remind_me_btn");
        p.find("Whole series").performClick();
        // Runs one main-looper task: the series choice starts its request, but its answer is not
        // handled yet.
        shadowOf(Looper.getMainLooper()).runOneTask();
        leaveForRelated(p);
        // A late answer must neither crash nor move the user off the related show's detail.
        assertEquals(ShowsDetailActivity.class, p.current().getClass());
    }

    private static void leaveForRelated(Phone p) {
        // Clicks the drawer's first related item without settling. executePendingTransactions then
        // applies the fragment changes before the pending answers are handled.
        list(p, p.current().findViewById(R.id.related_container), "recycler_view").getChildAt(0).performClick();
        ((FragmentActivity) p.current()).getSupportFragmentManager().executePendingTransactions();
        p.settle();
    }

    /** Home screens and listings whose views are made again (as on a return from the back stack) show their tabs and rows once. */
    @Test
    public void recreatedViewsShowTheirItemsOnce() {
        Phone p = home(false, "English", "Hindi").tap("menu_btn").tap("Shows");
        for (Class<? extends Fragment> home : Arrays.asList(ShowsHomeFragment.class, MoviesHomeFragment.class)) {
            // Runs on Shows first, then on Movies. Each pass checks that the rebuilt listing keeps
            // its row count and the rebuilt tab fragment keeps its page count.
            Fragment tabs = fragment(((FragmentActivity) p.current()).getSupportFragmentManager(), home);
            int rows = count(p);
            recreate(p, fragment(tabs.getChildFragmentManager(), home == ShowsHomeFragment.class ? ShowsListingFragment.class : MoviesListingFragment.class));
            assertEquals(rows, count(p));
            int pages = ((ViewPager) p.find("view_pager")).getAdapter().getCount();
            recreate(p, tabs);
            assertEquals(pages, ((ViewPager) p.find("view_pager")).getAdapter().getCount());
            p.tap("menu_btn").tap("Movies");
        }
    }

    private static Fragment fragment(FragmentManager fm, Class<? extends Fragment> cls) {
        for (Fragment f : fm.getFragments()) {
            // getUserVisibleHint is false for pager pages that are not the current tab, so this
            // returns the fragment the user sees. It throws if there is none.
            if (cls.isInstance(f) && f.getUserVisibleHint()) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static void recreate(Phone p, Fragment f) {
        // Detach then attach destroys and rebuilds the view while keeping the fragment instance,
        // as a return from the back stack does.
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        p.settle();
    }

    /** Pulling the movie and show grids to refresh while offline ends with the spinner stopped. */
    @Test
    public void offlineRefreshStopsTheSpinner() {
        Phone p = home(false, "English").tap("menu_btn").tap("Movies");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // Two passes: the movie grid first, then the show grid after the menu switch at the end of
        // the first pass.
        for (int i = 0; i < 2; i++) {
            shadowOf(cm).setActiveNetworkInfo(null);
            Fragment tabs = fragment(((FragmentActivity) p.current()).getSupportFragmentManager(), TabFragment.class);
            RecyclerViewFragment grid = (RecyclerViewFragment) fragment(tabs.getChildFragmentManager(), RecyclerViewFragment.class);
            // Calls the grid's refresh directly, as a pull would. Back then dismisses the offline
            // error before the spinner is checked.
            grid.onRefresh();
            p.settle().back();
            assertFalse(((SwipeRefreshLayout) grid.getView().findViewById(R.id.swiperefresh)).isRefreshing());
            shadowOf(cm).setActiveNetworkInfo(on);
            p.tap("menu_btn").tap("Shows");
        }
    }

    /** A detail section of a type without a page of its own gets an empty page. */
    @Test
    public void unknownSectionTypeGetsAnEmptyPage() {
        Section reviews = new Section();
        reviews.type = "reviews";
        // A section of type "reviews" has no page of its own. Each detail adapter must still
        // return a page, and no FragmentManager is needed for that.
        assertNotNull(new ShowsDetailPagerAdapter(null, Arrays.asList(reviews)).getItem(0));
        assertNotNull(new MoviesDetailPagerAdapter(null, Arrays.asList(reviews)).getItem(0));
    }
}
