package com.velvino.epg;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.search.ui.ResultsActivity;
import com.velvino.epg.search.ui.SearchActivity;
import com.velvino.epg.shows.ui.ShowsDetailActivity;
import com.velvino.epg.stars.ui.StarDetailActivity;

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

    private static Phone search() {
        return new Phone(new PrintStream(new ByteArrayOutputStream(), true), null).launch(LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip")
                .tap("menu_btn").scrollTo("Search").tap("Search");
    }

    private static void assertOn(Class<?> screen, Phone phone) {
        assertEquals(screen, phone.current().getClass());
    }

    /** Job 24. */
    @Test
    public void suggestionsOpenTheShowMovieOrStarAndViewAllSearchesTheTypedText() {
        Phone p = search().type("search", "river").tap("River Road").tap("Synopsis");
        assertTrue(p.shows("River Road is a drama show in English"));
        p.back().type("search", "river").tap("River Road#3");
        assertOn(MoviesDetailActivity.class, p);
        p.back().type("search", "aarav");
        assertNotNull(p.find("Celebrities"));
        p.tap("Aarav Kapoor");
        assertOn(StarDetailActivity.class, p);
        p.back().type("search", "river").tap("View all");
        assertOn(ResultsActivity.class, p);
        assertTrue(p.shows("River Road (MR)") && !p.shows("Night Story"));
    }

    /** Job 25: the keyboard's search key opens one results screen. */
    @Test
    public void textSearchShowsCategoryAndFacetTabsAndOpensAResult() {
        Phone p = search().type("search", "night").pressImeAction("search");
        assertOn(ResultsActivity.class, p);
        assertTrue(p.texts().containsAll(java.util.Arrays.asList("Shows", "Movies", "Comedy", "Night Story (HI)", "Night Story (BN)")));
        p.tap("Movies").tap("Night Story (HI)");
        assertOn(MoviesDetailActivity.class, p);
        p.back().back();
        assertOn(SearchActivity.class, p);
    }

    /** Job 26. */
    @Test
    public void filterSearchReloadsGenresForTheFiltersAndSearchesThem() {
        Phone p = search();
        assertNotNull(p.find("Drama"));
        p.scrollTo("Hindi").tap("Hindi");
        assertNull(p.find("Drama"));
        p.tap("Sports");
        assertNotNull(p.find("Football"));
        assertNull(p.find("Comedy"));
        p.tap("Football").tap("search_btn");
        assertOn(ResultsActivity.class, p);
        assertTrue(p.shows("Football") && p.shows("Little Files (HI)") && p.shows("Last Hearts (HI)") && !p.shows("(BN)"));
        p.back().tap("Inspire me");
        assertOn(HomeActivity.class, p);
    }

    /** Job 27. */
    @Test
    public void voiceSearchRunsTheTextSearchForTheFirstMatch() {
        Phone p = search().tap("micro_phone").speak("golden academy");
        assertOn(ResultsActivity.class, p);
        assertTrue(p.shows("News") && p.shows("Golden Academy (TE)"));
    }

    /** Job 28: each results tab posts the text search; a filter search is posted once, by its category's tab. */
    @Test
    public void searchStatusRecordsTheTextOrTheFiltersWithTheCount() throws IOException {
        Phone p = search().type("search", "city").tap("search_btn").back().scrollTo("Hindi").tap("Hindi").tap("search_btn");
        JsonArray searches = searches(p);
        assertEquals(3, searches.size());
        JsonObject text = searches.get(0).getAsJsonObject();
        assertEquals("city", text.get("text").getAsString());
        assertEquals(3, text.get("count").getAsInt());
        JsonObject filters = searches.get(2).getAsJsonObject();
        assertEquals("", filters.get("text").getAsString());
        assertEquals("Any day|hi|Shows|All|shows|7", filters.get("fs1").getAsString() + "|" + filters.get("fs2").getAsString() + "|"
                + filters.get("fs3").getAsString() + "|" + filters.get("fs4").getAsString() + "|" + filters.get("type").getAsString()
                + "|" + filters.get("count").getAsInt());
    }

    /** A suggestion call that fails takes its spinner down. */
    @Test
    public void aFailedSuggestionCallHidesItsSpinner() {
        Phone p = search();
        StubServer.stop();
        p.type("search", "river");
        assertFalse(p.find("progress_bar_search").isShown());
        assertNull(p.dropDown());
    }

    /** The searches the server recorded for this phone. */
    private static JsonArray searches(Phone p) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/user/search_status").openConnection();
        c.setRequestProperty("deviceid", Utility.getDeviceID(p.current()));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("searches");
        }
    }
}
