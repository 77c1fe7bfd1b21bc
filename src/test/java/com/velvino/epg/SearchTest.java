/*
 * Runs the search screens under Robolectric with native graphics and checks, after each step, the
 * current activity and the texts on screen. Every test starts from search(), a fresh launch tapped
 * through to the search screen. Text, filter and voice searches are run through the UI. The
 * search_status records are read back from StubServer by device id. The last tests build
 * SearchAdapter and SearchTextAdapter directly with hand-made DTOs: an adapter observer checks
 * that its change notifications match the item count, and other tests check which day is
 * highlighted and which header a suggestion row takes.
 */
package com.velvino.epg;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.search.dto.Search;
import com.velvino.epg.search.dto.SearchItem;
import com.velvino.epg.search.dto.Suggestion;
import com.velvino.epg.search.ui.ResultsActivity;
import com.velvino.epg.search.ui.SearchActivity;
import com.velvino.epg.search.ui.SearchFragment;
import com.velvino.epg.search.ui.adapters.SearchAdapter;
import com.velvino.epg.search.ui.adapters.SearchTextAdapter;
import com.velvino.epg.shows.ui.ShowsDetailActivity;
import com.velvino.epg.stars.ui.StarDetailActivity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 24 to 28: type-ahead suggestions, text, filter and voice search, and the search status post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /**
     * Taps a fresh launch through the first language row, English, Next and two Skip screens, then
     * opens the menu and scrolls to Search. Phone's printed screen log goes to a buffer that is
     * never read.
     */
    private static Phone search() {
        return new Phone(new PrintStream(new ByteArrayOutputStream(), true), null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip")
                .tap("menu_btn").scrollTo("Search").tap("Search");
    }

    /**
     * Compares exact classes, so a subclass of the expected screen fails.
     */
    private static void assertOn(Class<?> screen, Phone phone) {
        assertEquals(screen, phone.current().getClass());
    }

    /** Job 24. */
    @Test
    public void suggestionsOpenTheShowMovieOrStarAndViewAllSearchesTheTypedText() {
        // A suggestion tapped by its title alone opens a show, whose Synopsis tab is then checked.
        Phone p = search().type("search", "river").tap("River Road").tap("Synopsis");
        assertTrue(p.shows("River Road is a drama show in English"));
        // The '#3' suffix, which Phone handles, picks a different entry with the same text, here a
        // movie rather than the show.
        p.back().type("search", "river").tap("River Road#3");
        assertOn(MoviesDetailActivity.class, p);
        // Typing a star's name must bring a Celebrities header into the drop-down.
        p.back().type("search", "aarav");
        assertNotNull(p.find("Celebrities"));
        p.tap("Aarav Kapoor");
        assertOn(StarDetailActivity.class, p);
        // View all runs the typed text as a full search; a title without the text must not appear
        // among the results.
        p.back().type("search", "river").tap("View all");
        assertOn(ResultsActivity.class, p);
        assertTrue(p.shows("River Road (MR)") && !p.shows("Night Story"));
    }

    /** Job 25: the keyboard's search key opens one results screen. */
    @Test
    public void textSearchShowsCategoryAndFacetTabsAndOpensAResult() {
        Phone p = search().type("search", "night").pressImeAction("search");
        assertOn(ResultsActivity.class, p);
        // Results must show category tabs, a genre facet, and each language edition of a title as
        // its own entry.
        assertTrue(p.texts().containsAll(java.util.Arrays.asList("Shows", "Movies", "Comedy", "Night Story (HI)", "Night Story (BN)")));
        p.tap("Movies").tap("Night Story (HI)");
        assertOn(MoviesDetailActivity.class, p);
        // Two backs go from detail to results and then to search, proving only one results screen
        // was stacked.
        p.back().back();
        assertOn(SearchActivity.class, p);
    }

    /** Job 26. */
    @Test
    public void filterSearchReloadsGenresForTheFiltersAndSearchesThem() {
        Phone p = search();
        assertNotNull(p.find("Drama"));
        p.scrollTo("Hindi").tap("Hindi");
        // The Hindi language filter reloads the genre row, so Drama is gone.
        assertNull(p.find("Drama"));
        p.tap("Sports");
        assertNotNull(p.find("Football"));
        // Choosing the Sports type reloads genres again for both filters.
        assertNull(p.find("Comedy"));
        p.tap("Football").tap("search_btn");
        assertOn(ResultsActivity.class, p);
        // Every result must be a Hindi edition; no '(BN)' entry shows the language filter reached
        // the search.
        assertTrue(p.shows("Football") && p.shows("Little Files (HI)") && p.shows("Last Hearts (HI)") && !p.shows("(BN)"));
        p.back().tap("Inspire me");
        assertOn(HomeActivity.class, p);
    }

    /** Job 27. */
    @Test
    public void voiceSearchRunsTheTextSearchForTheFirstMatch() {
        Phone p = search().tap("micro_phone").speak("golden academy");
        assertOn(ResultsActivity.class, p);
        // Both a category tab and the spoken title's edition must appear on the results screen.
        assertTrue(p.shows("News") && p.shows("Golden Academy (TE)"));
    }

    /** Job 28: each results tab posts the text search; a filter search is posted once, by its category's tab. */
    @Test
    public void searchStatusRecordsTheTextOrTheFiltersWithTheCount() throws IOException {
        // One text search submitted with search_btn, then back, then a Hindi filter search with
        // empty text. The 3 records are the text search posted once per results tab, plus the
        // single filter search, so the text search's results had two tabs.
        Phone p = search().type("search", "city").tap("search_btn").back().scrollTo("Hindi").tap("Hindi").tap("search_btn");
        JsonArray searches = searches(p);
        assertEquals(3, searches.size());
        JsonObject text = searches.get(0).getAsJsonObject();
        assertEquals("city", text.get("text").getAsString());
        assertEquals(3, text.get("count").getAsInt());
        JsonObject filters = searches.get(2).getAsJsonObject();
        assertEquals("", filters.get("text").getAsString());
        // Joined with '|' so a single failure shows every field. The language comes back as its
        // value hi, not its label Hindi, and the untouched day and genre keep their defaults.
        assertEquals("Any day|hi|Shows|All|shows|7", filters.get("fs1").getAsString() + "|" + filters.get("fs2").getAsString() + "|"
                + filters.get("fs3").getAsString() + "|" + filters.get("fs4").getAsString() + "|" + filters.get("type").getAsString()
                + "|" + filters.get("count").getAsInt());
    }

    /** A suggestion call that fails takes its spinner down. */
    @Test
    public void aFailedSuggestionCallHidesItsSpinner() {
        Phone p = search();
        // With the stub server stopped, the suggestion request typed next fails.
        StubServer.stop();
        p.type("search", "river");
        // After the failure the spinner must be hidden and no drop-down may open.
        assertFalse(p.find("progress_bar_search").isShown());
        assertNull(p.dropDown());
    }

    /** The searches the server recorded for this phone. */
    private static JsonArray searches(Phone p) throws IOException {
        // Unlike PushTest's serverGet, the URL is built from StubServer.PORT, not from the app's
        // configuration.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/user/search_status").openConnection();
        // Takes the device id from the current activity, so it matches the id the app sent with
        // each search.
        c.setRequestProperty("deviceid", Utility.getDeviceID(p.current()));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("searches");
        }
    }

    /** Quotes and backslashes in the text are searched for as text. */
    @Test
    public void textSearchTakesQuotesAndBackslashesAsText() {
        // The Java literal types night, a space, a double quote and a backslash; the night title
        // must still be found.
        Phone p = search().type("search", "night \"\\").pressImeAction("search");
        assertOn(ResultsActivity.class, p);
        assertTrue(p.shows("Night Story (HI)"));
    }

    /** Tapping a type without genres keeps the filter rows and the list's count of them in step. */
    @Test
    public void aTypeWithoutGenresKeepsTheFilterRowsInStep() {
        Phone p = search();
        final RecyclerView.Adapter<?> rows = ((RecyclerView) p.find("recycler_view")).getAdapter();
        // told holds the item count the adapter has announced through its notifications, starting
        // from its count now.
        final int[] told = {rows.getItemCount()};
        final List<String> wrong = new ArrayList<>();
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
                // An insert raises the announced count, then its range is checked like a change.
                onItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
                // Removed rows no longer exist, so only the start is checked, with count 0.
                onItemRangeChanged(start, 0);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // The rows reported must be rows the list has, and the count told must be the list's.
                if (told[0] != rows.getItemCount() || start + count > told[0]) {
                    // Example: at 5 rows the adapter announces an insert of 2 at 3 but reports 6
                    // rows; told becomes 7, which is not 6, so "3+2 of 7/6" is recorded.
                    wrong.add(start + "+" + count + " of " + told[0] + "/" + rows.getItemCount());
                }
            }
        });
        // Tapping Movies changes the filter rows; afterwards the list must have 4 rows.
        p.tap("Movies");
        assertEquals(4, rows.getItemCount());
        // Compared with an empty list so a failure prints every mismatched notification.
        assertEquals(new ArrayList<String>(), wrong);
    }

    /** A filter row finds its section by value; the date row tells the listener the day it highlights. */
    @Test
    public void filterRowsFindAndHighlightTheirSections() {
        Phone p = search();
        Search days = new Search();
        days.filter = "searchdate";
        days.sections = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            SearchItem day = new SearchItem();
            day.title = "Day " + i;
            day.value = "d" + i;
            day.filter = "searchdate";
            days.sections.add(day);
        }
        // D2 finds the day whose value is d2, so the lookup ignores case.
        assertEquals("Day 2", days.getItem("D2").title);
        final SearchItem[] told = new SearchItem[1];
        RecyclerView list = new RecyclerView(p.current());
        list.setLayoutManager(new LinearLayoutManager(p.current()));
        // Only onDateSelected records anything, so told[0] is the day the adapter reported.
        list.setAdapter(new SearchAdapter(Collections.singletonList(days), null, new SearchFragment.FilterSelectionListener() {
            public void onDateSelected(SearchItem item) {
                told[0] = item;
            }

            public void onLanguageSelected(SearchItem item) {
            }

            public void onGenreSelected(SearchItem item) {
            }

            public void onTypeSelected(SearchItem item) {
            }
        }));
        ((ViewGroup) p.current().findViewById(android.R.id.content)).addView(list);
        // settle lets the list lay out; the day carousel is the grandparent of the Day 0 text
        // view.
        ViewGroup carousel = (ViewGroup) p.settle().find("Day 0").getParent().getParent();
        int highlighted = 0;
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (carousel.getChildAt(i).isActivated()) {
                // Each highlighted child carries its SearchItem as tag, and it must be the item
                // the listener was told.
                assertEquals(told[0], carousel.getChildAt(i).getTag());
                highlighted++;
            }
        }
        assertEquals(1, highlighted);
    }

    /** Each suggestion row takes the header above it, though a later header was drawn first. */
    @Test
    public void suggestionRowsTakeTheHeaderAboveThem() {
        Phone p = search();
        List<Suggestion> rows = new ArrayList<>();
        // The rows are a header, a stars row and a header; only the first is titled Celebrities,
        // because rows is empty when it is made.
        for (String type : new String[]{"header", "stars", "header"}) {
            Suggestion row = new Suggestion();
            row.type = type;
            row.title = rows.isEmpty() ? "Celebrities" : "Shows";
            row.starCast = "Actor";
            row.date = "Today";
            row.channel = "Prime Drama";
            rows.add(row);
        }
        SearchTextAdapter adapter = new SearchTextAdapter(p.current(), rows);
        FrameLayout parent = new FrameLayout(p.current());
        // Row 2, the later header, is drawn first; row 1 must still show its starCast in
        // sub_title.
        adapter.getView(2, null, parent);
        assertEquals("Actor", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.sub_title)).getText().toString());
    }
}
