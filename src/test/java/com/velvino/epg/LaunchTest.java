/*
 * Robolectric tests that drive the app from its first launch through language choice,
 * personalisation, login skipping, the menu and the Home screen. Each test builds a Phone, starts
 * LauncherActivity and chains taps, typing and back presses. Assertions then check the foreground
 * activity, the visible text or PersonalizationManager's state. StubServer.stop() is called just
 * before the request whose failure a test wants, so earlier steps still load. The home() helper is
 * shared with other test classes that need to start on Home.
 */
package com.velvino.epg;

import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.HomeFragment;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.language.ui.ChangeLanguageActivity;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.dto.Personalization;
import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;
import com.velvino.epg.profile.ui.LoginActivity;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.shows.ui.ShowsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 5: app start, app language, personalisation, menu and home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** From a first launch to Home, in English, without personalising or logging in. */
    static Phone home() {
        // Skip is tapped twice. The first ends personalisation at the genre step and the second
        // skips login, which leaves HomeActivity in front.
        return new Phone(System.out, null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip");
    }

    @Test
    public void firstLaunchShowsTheLanguageListAndLaterLaunchesAskForGps() {
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class);
        assertEquals(ChangeLanguageActivity.class, phone.current().getClass());
        RecyclerView languages = (RecyclerView) phone.find("recycler_view");
        // The server's language list has six entries, one adapter row each.
        assertEquals(6, languages.getAdapter().getItemCount());

        // This completes a first launch and turns GPS off, so the relaunch below is a later launch
        // and asks for location. Cancel then goes to login because no account is logged in.
        phone.tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip").gps(false);
        phone.launch(LauncherActivity.class);
        assertTrue(phone.shows("Location is turned off"));
        phone.tap("Cancel");
        assertEquals(LoginActivity.class, phone.current().getClass());
    }

    @Test
    public void theChosenLanguageGivesTheConfigurationInThatLanguage() {
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class)
                .tap("recycler_view/1").tap("Hindi").tap("Next").tap("Skip").tap("Skip");
        // The second language row gives a configuration whose Home title is in Hindi, and that
        // title is checked on the toolbar.
        assertEquals("होम", ((HomeActivity) phone.current()).getToolBar().getTitle().toString());
    }

    /** A failed language list takes the loading dialog down and says so. */
    @Test
    public void aFailedLanguageListSaysSo() {
        Phone phone = new Phone(System.out, null);
        // The server is stopped before launching, so the very first request, for the language
        // list, fails.
        StubServer.stop();
        phone.launch(LauncherActivity.class);
        assertTrue(phone.shows("Low network connectivity"));
        // After OK, no dialog may remain. This proves the loading dialog was dismissed along with
        // the error.
        assertNull(phone.tap("OK").dialog());
    }

    /** A failed configuration download says so and stays on the list. */
    @Test
    public void aFailedConfigurationSaysSo() {
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class);
        // The server stops only after the list has loaded. The tap on row 0 therefore fails on the
        // configuration download, not the list.
        StubServer.stop();
        phone.tap("recycler_view/0");
        assertTrue(phone.shows("Low network connectivity"));
        assertEquals(ChangeLanguageActivity.class, phone.current().getClass());
    }

    @Test
    public void personalisationIsSavedAndReadBackOnTheNextLaunch() {
        // English and Hindi are chosen, then the Drama genre, then a star search narrowed by typed
        // text.
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Hindi").tap("Next").tap("Drama").tap("Next")
                .type("search", "Meera");
        assertTrue(phone.shows("Meera Sharma") && !phone.shows("Aarav Kapoor"));
        phone.tap("Meera Sharma").tap("Done");
        assertEquals(LoginActivity.class, phone.current().getClass());
        // The in-memory state is cleared before relaunching. The values asserted below must then
        // come from the relaunch, not from this session.
        PersonalizationManager.clear();
        phone.launch(LauncherActivity.class);
        // Two languages were tapped, so two are stored. The genre and star keep their server
        // values rather than their labels.
        assertEquals(2, PersonalizationManager.getInstance().getPersonalization().getLanguages().size());
        assertEquals("drama", PersonalizationManager.getInstance().getPersonalization().getGenres().get(0).value);
        assertEquals("st2", PersonalizationManager.getInstance().getPersonalization().getStars().get(0).value);
    }

    @Test
    public void theMenuRoutesContentToHomeAndSettingsToTheProfile() {
        Phone phone = home().tap("menu_btn").tap("Movies");
        assertEquals("Movies", ((HomeActivity) phone.current()).getToolBar().getTitle().toString());
        phone.tap("menu_btn").tap("Settings");
        assertEquals(ProfileActivity.class, phone.current().getClass());
    }

    @Test
    public void homeCarouselOpensItsContentAndSeeAllOpensTheListing() {
        Phone phone = home().tap("home_view_pager/0");
        assertEquals(ShowsDetailActivity.class, phone.current().getClass());
        assertTrue(phone.shows("River Road"));
        phone.back().tap("See all");
        assertEquals("Shows", ((HomeActivity) phone.current()).getToolBar().getTitle().toString());
    }

    /**
     * Reads the personalisation step in R.id.container. The cast throws if some other fragment is
     * there.
     */
    private static PersonalizationBaseFragment step(Phone phone) {
        return (PersonalizationBaseFragment) ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Languages tapped before Skip stay chosen; a recreated screen keeps its step; a search with a space finds the star. */
    @Test
    public void personalisationKeepsTappedLanguagesItsStepAndSearchText() {
        // Skip followed by back returns to the language step with English and Hindi still tapped.
        // That is why Next can go on to the genres.
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Hindi").tap("Skip").back().tap("Next");
        assertTrue(phone.shows("Choose your genres"));
        phone.current().recreate();
        // settle() lets the recreated activity restore its fragment before the text is checked.
        assertTrue(phone.settle().shows("Choose your genres"));
        assertNotNull(step(phone).getLayoutManager());
        // The search text holds a space, and the star must still be found.
        phone.tap("Next").type("search", "Meera Sharma");
        assertNotNull(step(phone).getLayoutManager());
        assertTrue(phone.shows("Meera Sharma") && !phone.shows("Aarav Kapoor"));
    }

    /** The star list's loading row is reported at its own index and goes when the next page fails. */
    @Test
    public void theStarListsLoadingRowIsReportedInPlaceAndDroppedWhenAPageFails() {
        // All five languages are chosen so the star list is long enough to page. The two Next taps
        // reach the star step.
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class).tap("recycler_view/0")
                .tap("English").tap("Hindi").tap("Tamil").tap("Telugu").tap("Marathi").tap("Next").tap("Next");
        final RecyclerView stars = (RecyclerView) phone.find("recycler_view");
        // Records every insert notification the adapter gets at a position past its current end.
        // It is registered before the fling so the loading row's insert is seen.
        List<String> outside = Phone.insertsPastTheEnd(stars.getAdapter());
        // Stopping the server makes the page the fling asks for fail.
        StubServer.stop();
        phone.fling("recycler_view");
        assertTrue(outside.toString(), outside.isEmpty());
        // Thirty rows remain after the failure, with no loading row left behind.
        assertEquals(30, stars.getAdapter().getItemCount());
    }

    @Test
    public void aChosenLanguageMissingFromTheCatalogCountsAsAChange() {
        Personalization hindi = new Personalization();
        // Id "2" is not in the stored catalog. Adding it must still count as a language change.
        hindi.id = "2";
        PersonalizationManager.clear();
        PersonalizationManager.getInstance().addSelectedLanguage(hindi);
        assertTrue(PersonalizationManager.getInstance().isLanguageChangesMade());
    }

    @Test
    public void aLaterLaunchWhoseDownloadsFailSaysSoAndClosesOnOk() {
        // Home is reached once and GPS is turned off, so the relaunch is a later launch. The
        // server then stops so its downloads fail.
        Phone phone = home().gps(false);
        StubServer.stop();
        phone.launch(LauncherActivity.class);
        assertTrue(phone.shows("Low network connectivity. Please try again."));
        phone.tap("OK");
        // OK closes the launcher. The result is either no foreground activity or a different one.
        assertTrue(phone.current() == null || phone.current().getClass() != LauncherActivity.class);
        // The server restarts on the same port, so this launch gets as far as the location prompt.
        // The server is stopped again before Cancel, so the downloads after Cancel fail.
        StubServer.start(StubServer.PORT);
        phone.launch(LauncherActivity.class);
        StubServer.stop();
        phone.tap("Cancel");
        assertTrue(phone.shows("Low network connectivity. Please try again."));
    }

    @Test
    public void aRecreatedHomeViewShowsTheSectionsAgain() {
        Phone phone = home();
        FragmentManager fm = ((HomeActivity) phone.current()).getSupportFragmentManager();
        Fragment home = null;
        // The loop keeps the last HomeFragment found. If there were none, home stays null and
        // detach throws.
        for (Fragment f : fm.getFragments()) {
            home = f instanceof HomeFragment ? f : home;
        }
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view
        // while keeping the instance. The sections must be filled in again.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        phone.settle();
        assertTrue(((ViewGroup) home.getView().findViewById(R.id.sections_container)).getChildCount() > 0);
    }

    /** Menu items cross a Parcel as an array; an SMS carousel page on a phone without an SMS app says so. */
    @Test
    public void menuItemsCrossParcelsAndSmsWithoutAnAppIsReported() {
        MenuItem item = new MenuItem();
        item.type = "movies";
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new MenuItem[]{item}, 0);
        // The read position is rewound to 0, because createTypedArray reads from the current
        // position, which sits after the written array.
        parcel.setDataPosition(0);
        assertEquals("movies", parcel.createTypedArray(MenuItem.CREATOR)[0].type);
        parcel.recycle();

        // Page 3 of the Home carousel is the SMS page.
        Phone phone = home().swipe("home_view_pager=3").tap("home_view_pager/3");
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent. This is how a phone without an SMS app looks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        phone.tap("OK");
        // The SMS launch failed, so a toast reports it.
        assertEquals("Could not open the SMS app.", ShadowToast.getTextOfLatestToast());
    }
}
