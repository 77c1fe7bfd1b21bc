/*
 * Runs the stars screens under Robolectric: genre and letter lists, the home row's See all, star
 * detail with its tabs, favourite and share, the photo viewer, the related drawer, an unknown
 * star, and DTO and pager-adapter edge cases. Most tests start from home(), a fresh launch tapped
 * to the home screen. Phone prints its screen log into mScreens, which is how the share chooser is
 * checked. favouriteTint reads the toolbar's favourite icon filter, so a reopened star shows
 * whether the favourite was stored.
 */
package com.velvino.epg;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.stars.dto.BiographyWrapper;
import com.velvino.epg.stars.dto.FilmographyWrapper;
import com.velvino.epg.stars.ui.StarDetailActivity;
import com.velvino.epg.stars.ui.StarDetailPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 21, 22 and 23: stars by genre and letter, star detail, photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class StarsTest {

    /**
     * Collects everything Phone prints; tests search it for the line a share chooser produces.
     */
    private final ByteArrayOutputStream mScreens = new ByteArrayOutputStream();

    private Phone home() {
        return new Phone(new PrintStream(mScreens, true), null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip");
    }

    /**
     * The adapter's item count, which counts rows loaded so far, not rows on screen.
     */
    private static int count(Phone phone, String list) {
        return ((RecyclerView) phone.find(list)).getAdapter().getItemCount();
    }

    @Test
    public void starsByGenreAndLetterAndTheHomeRowSeeAll() {
        // texts() lists every text on screen in order, with each image given as a "(picture:
        // file)" line.
        Phone phone = home().tap("menu_btn").tap("Stars").tap("See all");
        assertEquals(Arrays.asList("Drama A", "(picture: Aarav-Kapoor.png)", "Aarav Kapoor", "aarav", "(picture: Aditya-Patil.png)", "Aditya Patil", "aditya"),
                phone.texts());
        phone.back().tap("Comedy");
        assertTrue(phone.shows("Zoya Nair"));
        phone.tap("menu_btn").tap("Home");
        ((View) phone.find("Stars").getParent()).findViewById(R.id.see_all).performClick();
        phone.settle().fling("recycler_view").fling("recycler_view");
        // After two flings the adapter must hold 40 stars.
        assertEquals(40, count(phone, "recycler_view"));
        assertTrue(phone.tap("Diya Menon").shows("Diya Menon is an actor known for work in documentary films"));
    }

    @Test
    public void starDetailTabsFavouriteAndShare() {
        Phone phone = home().tap("Aarav Kapoor");
        assertTrue(phone.shows("Aarav Kapoor is an actor") && phone.tap("Filmography").shows("River Road") && phone.tap("Gallery").shows("Portraits"));
        // Not yet a favourite, so the icon has no colour filter.
        assertNull(favouriteTint(phone));
        // The star is left and reopened after favouriting, so the tint must come from stored
        // state.
        phone.menu("action_favorite").menu("action_share").back().tap("Aarav Kapoor");
        assertEquals(new PorterDuffColorFilter(0xFFFFB300, PorterDuff.Mode.SRC_ATOP), favouriteTint(phone));
        // Share went through a chooser, which Phone logs as a hand-off to another app.
        assertTrue(mScreens.toString().contains("another app: android.intent.action.CHOOSER"));
    }

    @Test
    public void photoViewerKeepsPagerAndStripInStep() {
        Phone phone = home().tap("Aarav Kapoor").tap("Gallery").tap("Portraits");
        ViewPager pager = (ViewPager) phone.find("gallery_view_pager");
        assertEquals(4, pager.getAdapter().getCount());
        phone.tap("recycler_view/2");
        // Tapping thumbnail 2 in the strip must move the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        phone.settle();
        // Moving the pager instead must select thumbnail 1 and deselect 2 once settle has run
        // pending work.
        assertTrue(phone.find("recycler_view/1").isSelected() && !phone.find("recycler_view/2").isSelected());
        assertEquals(StarDetailActivity.class, phone.tap("close").current().getClass());
    }

    /** The related drawer: every related star over two pages, and a related star's own favourite. */
    @Test
    public void relatedStarsPageWithoutGapsAndKeepTheirId() {
        Phone phone = home().tap("Aarav Kapoor").menu("action_related");
        RecyclerView related = (RecyclerView) ((ViewGroup) phone.find("related_container")).findViewById(R.id.recycler_view);
        for (int i = 0; i < 3; i++) {
            // Each smooth scroll to the current last row can load the next page; the third shows
            // no gap or extra page appears beyond 39.
            related.smoothScrollToPosition(related.getAdapter().getItemCount() - 1);
            phone.settle();
        }
        assertEquals(39, related.getAdapter().getItemCount());
        related.scrollToPosition(0);
        phone.settle().tap("Meera Sharma").menu("action_favorite");
        phone.menu("action_related").tap("Aarav Kapoor").menu("action_related").tap("Meera Sharma");
        // After hopping to another star and back through related drawers, the related star must
        // still be a favourite, stored under its own id.
        assertTrue(favouriteTint(phone) != null);
    }

    /** A star the server does not know: the detail shows its empty text, with no tabs. */
    @Test
    public void unknownStarShowsNoData() {
        Phone phone = home();
        // Opens the detail directly with an id the stub server does not know.
        phone.launch(new Intent(phone.current(), StarDetailActivity.class).putExtra("url", "http://localhost:8089/detail/stars/st99").putExtra("id", "st99"));
        assertTrue(phone.shows("No data available."));
        assertFalse(phone.shows("Biography"));
        phone.menu("action_favorite").menu("action_share");
        assertNull(favouriteTint(phone));
        // Favourite and share do nothing here: no tint and no chooser.
        assertFalse(mScreens.toString().contains("another app"));
    }

    /** Replies without hits go to the error path; a section of another type still gets its page. */
    @Test
    public void repliesWithoutHitsAndOtherSectionTypes() {
        // Gson leaves absent fields null, and both getters must then give null rather than throw.
        assertNull(new Gson().fromJson("{}", BiographyWrapper.class).getBiography());
        assertNull(new Gson().fromJson("{\"hits\":{}}", FilmographyWrapper.class).getFilmography());
        Section awards = new Gson().fromJson("{\"type\":\"awards\",\"url\":\"u\"}", Section.class);
        // The activity exists only to supply a FragmentManager.
        FragmentManager fm = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
        // A section of type awards still gets a page, and its url reaches the fragment's
        // arguments.
        assertEquals("u", new StarDetailPagerAdapter(fm, Arrays.asList(awards)).getItem(0).getArguments().getString("url"));
    }

    private static Object favouriteTint(Phone phone) {
        // A null filter means the icon was left untinted.
        return ((Toolbar) phone.find("tool_bar")).getMenu().findItem(R.id.action_favorite).getIcon().getColorFilter();
    }
}
