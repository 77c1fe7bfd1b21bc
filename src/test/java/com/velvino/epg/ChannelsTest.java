/*
 * Robolectric tests that drive the app through the Phone helper, tapping views by text or id
 * against a StubServer, and check the channel, premiere, episode, trailer and offer screens. The
 * helpers home and menu give the common start: a first launch past the language and
 * personalisation steps, then a side-menu entry. The later tests pin the paging, tab and favourite
 * rules that those screens depend on.
 */
package com.velvino.epg;

import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.offers.ui.OfferDetailActivity;
import com.velvino.epg.shows.ui.ShowsDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10, 17-20: channels, channel detail, premieres, episodes, trailers and offers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /** First launch, English, no login: Home. */
    private static Phone home() {
        // Picks the first entry, chooses English, then passes the next screens with Next and two
        // Skips, ending on Home.
        return new Phone(System.out, null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip");
    }

    private static Phone menu(Phone phone, String item) {
        return phone.tap("menu_btn").scrollTo(item).tap(item);
    }

    private static View heart(Phone phone) {
        // The favourite button of the first row in the list now on screen.
        return phone.find("recycler_view/0").findViewById(R.id.favorite);
    }

    @Test
    public void channelsHomeQuickFavouriteTogglesOnTheServer() {
        Phone phone = menu(home(), "Channels");
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList("All", "Drama", "Kids")));
        assertFalse(heart(phone).isSelected());
        heart(phone).performClick();
        // Opened again, the hearts come from the server's favourites.
        assertTrue(heart(menu(phone, "Channels")).isSelected());
        heart(phone).performClick();
        assertFalse(heart(menu(phone, "Channels")).isSelected());
    }

    @Test
    public void channelDetailStripsScheduleSeeAllAndFavourite() {
        // Opens the first channel's detail; the expected texts are its header, the strip titles,
        // and the offer and related-channel rows from the stub.
        Phone phone = menu(home(), "Channels").tap("recycler_view/0");
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList("Channel No. 100, English Drama", "Schedule",
                "Shows", "Movies", "Premieres", "Episodes", "Trailers", "Offers", "Festive offer 1", "More Drama channels")));
        // Tapping the first schedule row opens a dialog that offers a reminder.
        phone.tap("recycler_view/0");
        assertTrue(phone.dialog() != null && phone.shows("Remind me"));
        phone.back().tap("See all#0");
        assertTrue(phone.shows("Shows on Prime Drama"));
        // The favourite action in the detail toolbar must show up as a selected heart in the
        // channel list.
        phone.back().tap("action_favorite");
        assertTrue(heart(menu(phone, "Channels")).isSelected());
    }

    @Test
    public void premiereOpensItsMovie() {
        Phone phone = menu(home(), "Premieres");
        assertTrue(phone.shows("Kids"));
        phone.tap("recycler_view/0");
        // A premiere opens the movie detail screen, not a screen of its own.
        assertEquals(MoviesDetailActivity.class, phone.current().getClass());
        assertTrue(phone.shows("River Road"));
    }

    @Test
    public void episodesStripAndSeeAllOpenTheEpisode() {
        Phone phone = home().tap("Golden Academy");
        assertEquals(ShowsDetailActivity.class, phone.current().getClass());
        // Back on Home, See all on the episodes strip opens its list, and that list's first row
        // again opens the show detail.
        phone.back().tap("See all#2").tap("recycler_view/0");
        assertEquals(ShowsDetailActivity.class, phone.current().getClass());
        assertTrue(phone.tap("Synopsis").shows("River Road is a drama episode"));
    }

    @Test
    public void channelTrailerOpensItsOwnMovie() {
        Phone phone = menu(home(), "Channels").tap("recycler_view/0").tap("See all#4");
        assertTrue(phone.shows("Trailers"));
        phone.tap("recycler_view/0");
        assertEquals(MoviesDetailActivity.class, phone.current().getClass());
        // The synopsis text shows that the trailer opened its own movie rather than another from
        // the list.
        assertTrue(phone.shows("River Road is a drama movie in English on Prime Drama."));
    }

    @Test
    public void offerDetailSharesItsTitle() {
        Phone phone = menu(home(), "Offers").tap("Festive offer 1");
        assertEquals(OfferDetailActivity.class, phone.current().getClass());
        assertTrue(phone.shows("Save 10% on the Basic pack."));
        // Fires the share menu item directly; the app starts a chooser wrapping the share intent,
        // read back from the shadow activity.
        phone.current().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(phone.current()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is exactly the offer title.
        assertEquals("Festive offer 1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    @SuppressWarnings("unchecked")
    public void scheduleStripPagesOnWithoutGapOrRepeat() {
        // Scrolling to the end of the schedule strip makes it load further pages.
        Phone phone = menu(home(), "Channels").tap("recycler_view/0").scrollToEnd("recycler_view");
        RecyclerViewBaseAdapter<EPG.Program> programmes =
                (RecyclerViewBaseAdapter<EPG.Program>) ((RecyclerView) phone.find("recycler_view")).getAdapter();
        // More than 30 proves at least one page past the first 30 was loaded.
        assertTrue(programmes.getItemCount() > 30);
        for (int i = 1; i < programmes.getItemCount(); i++) {
            // Each programme ends exactly when the next begins, so pages joined together have
            // neither a gap nor a repeated programme.
            assertEquals(programmes.getItemAtPosition(i - 1).killtime, programmes.getItemAtPosition(i).airtime);
        }
    }

    @Test
    public void emptyEpisodesTabSaysSo() {
        // A genre tab with no episodes in the stub must show the empty text instead of a blank
        // list.
        Phone phone = home().tap("See all#2").tap("Comedy");
        assertTrue(phone.shows("No data available."));
    }

    /** Paging the grid reports the footer's insert at a row the list has. */
    @Test
    public void gridPagingReportsInsertsWithinTheList() {
        // Six languages are chosen so the channel grid has more than one page: 36 rows in all once
        // paged.
        Phone phone = menu(new Phone(System.out, null).launch(LauncherActivity.class).tap("recycler_view/0").tap("English")
                .tap("Hindi").tap("Tamil").tap("Telugu").tap("Marathi").tap("Bengali").tap("Next").tap("Skip").tap("Skip"), "Channels");
        final RecyclerView.Adapter<?> grid = ((RecyclerView) phone.find("recycler_view")).getAdapter();
        // Recording starts before the scroll, so any insert the adapter reports past its item
        // count while paging is caught.
        List<String> outside = Phone.insertsPastTheEnd(grid);
        phone.scrollToEnd("recycler_view");
        assertEquals(36, grid.getItemCount());
        assertTrue(outside.isEmpty());
    }

    /** A channels view built again (detached and attached) shows each genre tab once. */
    @Test
    public void rebuiltChannelsViewKeepsOneTabPerGenre() {
        Phone phone = menu(home(), "Channels");
        int tabs = ((TabLayout) phone.find("tab_layout")).getTabCount();
        FragmentManager fm = ((FragmentActivity) phone.current()).getSupportFragmentManager();
        Fragment channels = fm.findFragmentById(R.id.home_container);
        // Detaching and then attaching rebuilds the fragment's view, which must not add the genre
        // tabs a second time.
        fm.beginTransaction().detach(channels).commitNow();
        fm.beginTransaction().attach(channels).commitNow();
        assertEquals(tabs, ((TabLayout) phone.settle().find("tab_layout")).getTabCount());
    }

    /** A favourite tap made offline is not kept, so the next tap online makes the channel a favourite. */
    @Test
    public void offlineFavouriteTapLeavesTheStateAsItWas() {
        Phone phone = menu(home(), "Channels").tap("recycler_view/0");
        // The shadow of the system connectivity manager lets the test switch the network off and
        // back on.
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) phone.current().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) phone.current().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // The favourite is tapped with no active network, then the detail is left.
        phone.menu("action_favorite").back();
        net.setActiveNetworkInfo(online);
        phone.menu("action_favorite");
        // Had the offline tap been kept, the online tap would have cleared the favourite instead.
        assertTrue(heart(menu(phone, "Channels")).isSelected());
    }

    /** Scrolls the list to its last row; gives the inserts its adapter reported past its end. */
    private static List<String> pageOn(Phone phone, final RecyclerView list) {
        List<String> outside = Phone.insertsPastTheEnd(list.getAdapter());
        // Smooth scrolling to the last row triggers the load of the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.settle();
        return outside;
    }

    @Test
    public void homeEpisodesGridPagesOnWithItsLoadingRowInPlace() {
        Phone phone = home();
        View row = phone.find("Golden Academy");
        // Walks up from the show's title to the horizontal list that holds it.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // An empty record means no insert was reported past the adapter's end while the next page
        // loaded.
        assertEquals("[]", pageOn(phone, (RecyclerView) row).toString());
        assertEquals(40, ((RecyclerView) row).getAdapter().getItemCount());
    }

    @Test
    public void scheduleStripPageThatFailsDropsItsLoadingRowAndLoadsLater() {
        Phone phone = menu(home(), "Channels").tap("recycler_view/0");
        RecyclerView strip = (RecyclerView) phone.find("recycler_view");
        // With the stub server down, the next page request fails.
        StubServer.stop();
        assertEquals("[]", pageOn(phone, strip).toString());
        // After the failure the strip is back to its first 30 items, so the loading row was
        // removed.
        assertEquals(30, strip.getAdapter().getItemCount());
        StubServer.start(StubServer.PORT);
        // Scrolling back up and then to the end again must start a new page load now that the
        // server is up.
        strip.scrollToPosition(0);
        phone.settle().scrollToEnd("recycler_view");
        assertTrue(strip.getAdapter().getItemCount() > 30);
    }
}
