package com.velvino.epg;

import android.support.v7.widget.RecyclerView;

import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.language.ui.ChangeLanguageActivity;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.profile.ui.LoginActivity;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.shows.ui.ShowsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 to 5: app start, app language, personalisation, menu and home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** From a first launch to Home, in English, without personalising or logging in. */
    static Phone home() {
        return new Phone(System.out, null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip");
    }

    @Test
    public void firstLaunchShowsTheLanguageListAndLaterLaunchesAskForGps() {
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class);
        assertEquals(ChangeLanguageActivity.class, phone.current().getClass());
        RecyclerView languages = (RecyclerView) phone.find("recycler_view");
        assertEquals(6, languages.getAdapter().getItemCount());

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
        assertEquals("होम", ((HomeActivity) phone.current()).getToolBar().getTitle().toString());
    }

    /** A failed language list takes the loading dialog down and says so. */
    @Test
    public void aFailedLanguageListSaysSo() {
        Phone phone = new Phone(System.out, null);
        StubServer.stop();
        phone.launch(LauncherActivity.class);
        assertTrue(phone.shows("Low network connectivity"));
        assertNull(phone.tap("OK").dialog());
    }

    /** A failed configuration download says so and stays on the list. */
    @Test
    public void aFailedConfigurationSaysSo() {
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class);
        StubServer.stop();
        phone.tap("recycler_view/0");
        assertTrue(phone.shows("Low network connectivity"));
        assertEquals(ChangeLanguageActivity.class, phone.current().getClass());
    }

    @Test
    public void personalisationIsSavedAndReadBackOnTheNextLaunch() {
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Hindi").tap("Next").tap("Drama").tap("Next")
                .type("search", "Meera");
        assertTrue(phone.shows("Meera Sharma") && !phone.shows("Aarav Kapoor"));
        phone.tap("Meera Sharma").tap("Done");
        assertEquals(LoginActivity.class, phone.current().getClass());
        PersonalizationManager.clear();
        phone.launch(LauncherActivity.class);
        assertEquals(2, PersonalizationManager.getInstance().getmPersonalization().getLanguages().size());
        assertEquals("drama", PersonalizationManager.getInstance().getmPersonalization().getGenres().get(0).value);
        assertEquals("st2", PersonalizationManager.getInstance().getmPersonalization().getStars().get(0).value);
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
}
