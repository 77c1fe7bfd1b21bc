/*
 * Builds click-stream analytics events from page navigation and posts them as JSON to the URL of
 * the configuration's "click_stream" account item. Navigation context lives in public static
 * fields that callers set before each post: current id and label, section and tab section, entry
 * times. The previous page is also kept there. Each post method picks tab or page values for the
 * body, reports an event through EPGApplication.trackEvent, and serializes the body with Gson. It
 * then sends it through AnalyticsConnectionManager and rotates the static state so the next call
 * reports this one as its predecessor. getSectionLabel and getScreenLabel turn the integer codes
 * into readable names for trackEvent.
 */
package com.velvino.epg.analytics;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velvino.epg.analytics.dto.ClickStreamRequestBody;
import com.velvino.epg.analytics.dto.ShowsClickStreamBody;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.EPGApplication;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;

/**
 * All state is static, so every caller shares one navigation history; the order of calls decides
 * what each event reports as previous page and section.
 */
public class AnalyticsManager extends BaseManager {
    // PREV_PAGE starts at the splash screen (102)
    public static int SECTION = Constants.SectionType.NO_SECTION, PREV_PAGE = Constants.ScreenType.SPLASH, SECTION_TAB = Constants.SectionType.NO_SECTION;
    /**
     * ID and LABEL are read into the next body and cleared after a non-tab post. Until a caller
     * sets ID it is null, and Gson by default omits null fields, so such a body has no id key.
     */
    public static String ID, LABEL, TIME_IN, TIME_IN_TAB, SECTION_LABEL;
    /**
     * Section reported by the next non-tab event: each successful post copies SECTION here, so a
     * section set before event A appears in the body of the event after A.
     */
    private static int SECTION_PREV = Constants.SectionType.NO_SECTION;

    /**
     * Tab events (isTab true) describe a tab switch within the current page and leave PREV_PAGE,
     * ID and LABEL untouched. Non-tab events describe a page change and advance PREV_PAGE to page.
     * The outgoing request's responses are ignored.
     */
    public static void postClickStream(final Context context, int page, int acttype, String outtime, String text, String fs1, String fs2, String fs3, String fs4, final boolean isTab, String sectionLabel, String genre, String language) {
        ClickStreamRequestBody body;
        if (isTab) {
            // A tab body takes SECTION_TAB and TIME_IN_TAB, blanks sectionLabel, and keeps genre.
            body = new ClickStreamRequestBody(page, PREV_PAGE, ID, acttype, SECTION_TAB, LABEL, TIME_IN_TAB, outtime, text, fs1, fs2, fs3, fs4, "", genre, language);
            // LABEL is not recomputed on tab calls, so after a non-tab post has cleared it the
            // event name reads " -> HOME" for page HOME.
            EPGApplication.getInstance().trackEvent(LABEL + " -> " + AnalyticsManager.getScreenLabel(page), AnalyticsManager.getSectionLabel(SECTION_TAB), "", ID);
        } else {
            // LABEL is overwritten before both the body and the event name use it. As a result the
            // non-tab event name always has the same label on both sides, for example "HOME ->
            // HOME".
            LABEL = AnalyticsManager.getScreenLabel(page);
            // A non-tab body uses SECTION_PREV and TIME_IN, carries sectionLabel, and sends an
            // empty genre even when one is passed.
            body = new ClickStreamRequestBody(page, PREV_PAGE, ID, acttype, SECTION_PREV, LABEL, TIME_IN, outtime, text, fs1, fs2, fs3, fs4, sectionLabel, "", language);
            // trackEvent runs before the configuration check, so it is reported even when no
            // click_stream URL exists and nothing is posted.
            EPGApplication.getInstance().trackEvent(LABEL + " -> " + AnalyticsManager.getScreenLabel(page), AnalyticsManager.getSectionLabel(SECTION_PREV), sectionLabel, ID);
        }

        final Gson gson = new Gson();

        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        // When assertions are disabled, as is usual at runtime, this check does nothing and a null
        // configuration fails with a NullPointerException on the next line.
        assert configuration != null;

        // Without a click_stream item nothing is sent and the static state is not rotated. The
        // next event then again reports the same previous page and section.
        MenuItem clickstream = configuration.getAccountItem("click_stream");
        if (clickstream != null) {
            Log.d("ClickStream", "URL- " + clickstream.url);
            // The body is serialized twice, once for the log and once for the request; both give
            // the same JSON because the body does not change in between.
            Log.d("ClickStream", "JSON- " + gson.toJson(body));
            // Both listeners are empty, so a failed post is dropped silently and the state below
            // is rotated whether or not the server accepted the event.
            AnalyticsConnectionManager.postClickStream(context, clickstream.url, new Response.Listener<PostResponse>() {
                @Override
                public void onResponse(PostResponse response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, gson.toJson(body));

            // The rotation runs right after queueing, not in the success listener. SECTION moves
            // into SECTION_PREV on tab and non-tab posts alike, but SECTION is reset only on
            // non-tab posts.
            SECTION_PREV = SECTION;
            if (!isTab) {
                // For example, a non-tab post for SHOW_LISTING from SPLASH sends prevpage SPLASH.
                // PREV_PAGE then becomes SHOW_LISTING, so the next event reports that page as
                // previous.
                PREV_PAGE = page;
                ID = "";
                LABEL = "";
                SECTION = Constants.SectionType.NO_SECTION;
            } else {
                // A tab post consumes only the tab section; the page-level id, label and section
                // stay for the next page event.
                SECTION_TAB = Constants.SectionType.NO_SECTION;
            }
        }
    }

    /**
     * Shows variant of postClickStream: same branching, reporting and state rotation, with extra
     * app language, channel, title and type fields. Unlike postClickStream, the outcome of the
     * request is logged.
     */
    public static void postShowsClickStream(final Context context, int page, int acttype, String outtime, String text, String fs1, String fs2, String fs3, String fs4, final boolean isTab, String sectionLabel, String genre, String language, String app_language, String channel, String title, String type, String bookmarkStatus) {
        ShowsClickStreamBody body;

        if (isTab) {
            // bookmarkStatus fills the body's label slot, so the sent label is the bookmark status
            // while LABEL still feeds the event name.
            body = new ShowsClickStreamBody(page, PREV_PAGE, ID, acttype, SECTION_TAB, bookmarkStatus, TIME_IN_TAB, outtime, text, fs1, fs2, fs3, fs4, "", genre, language, app_language, channel, title, type);
            EPGApplication.getInstance().trackEvent(LABEL + " -> " + AnalyticsManager.getScreenLabel(page), AnalyticsManager.getSectionLabel(SECTION_TAB), "", ID);
        } else {
            LABEL = AnalyticsManager.getScreenLabel(page);
            // Unlike the non-tab branch of postClickStream, genre is kept here together with
            // sectionLabel.
            body = new ShowsClickStreamBody(page, PREV_PAGE, ID, acttype, SECTION_PREV, bookmarkStatus, TIME_IN, outtime, text, fs1, fs2, fs3, fs4, sectionLabel, genre, language, app_language, channel, title, type);
            EPGApplication.getInstance().trackEvent(LABEL + " -> " + AnalyticsManager.getScreenLabel(page), AnalyticsManager.getSectionLabel(SECTION_PREV), sectionLabel, ID);
        }

        final Gson gson = new Gson();

        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        assert configuration != null;

        MenuItem clickstream = configuration.getAccountItem("click_stream");
        if (clickstream != null) {
            Log.d("ClickStream", "URL- " + clickstream.url);
            Log.d("ClickStream", "JSON- " + gson.toJson(body));
            // The listeners only log; neither retries nor changes state, since the rotation below
            // has already run when they fire.
            AnalyticsConnectionManager.postClickStream(context, clickstream.url, new Response.Listener<PostResponse>() {
                @Override
                public void onResponse(PostResponse response) {
                    Log.d("ClickStream", "SUCCESS " + response.getMessage());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ClickStream", "FAIL " + error.getMessage());
                }
            }, gson.toJson(body));

            // Same rotation as in postClickStream, so both methods advance one shared history and
            // mixed calls stay in order.
            SECTION_PREV = SECTION;
            if (!isTab) {
                PREV_PAGE = page;
                ID = "";
                LABEL = "";
                SECTION = Constants.SectionType.NO_SECTION;
            } else {
                SECTION_TAB = Constants.SectionType.NO_SECTION;
            }
        }
    }

    /**
     * Maps a Constants.SectionType code to its name for trackEvent; a code with no case, such as a
     * newly added section, yields an empty string.
     */
    private static String getSectionLabel(int section) {
        String section_label = "";
        // The case labels must be distinct compile-time constants; two SectionType values sharing
        // a number would stop this switch from compiling.
        switch (section) {
            case Constants.SectionType.NO_SECTION:
                section_label = "NO_SECTION";
                break;
            case Constants.SectionType.MENU_PROFILE:
                section_label = "MENU_PROFILE";
                break;
            case Constants.SectionType.MENU_HOME:
                section_label = "MENU_HOME";
                break;
            case Constants.SectionType.MENU_SEARCH:
                section_label = "MENU_SEARCH";
                break;
            case Constants.SectionType.MENU_SHOWS:
                section_label = "MENU_SHOWS";
                break;
            case Constants.SectionType.MENU_MOVIES:
                section_label = "MENU_MOVIES";
                break;
            case Constants.SectionType.MENU_CHANNELS:
                section_label = "MENU_CHANNELS";
                break;
            case Constants.SectionType.MENU_NEWS:
                section_label = "MENU_NEWS";
                break;
            case Constants.SectionType.MENU_KNOW_YOUR_STAR:
                section_label = "MENU_KNOW_YOUR_STAR";
                break;
            case Constants.SectionType.MENU_EPG:
                section_label = "MENU_EPG";
                break;
            case Constants.SectionType.MENU_PREMIERES:
                section_label = "MENU_PREMIERES";
                break;
            case Constants.SectionType.MENU_OFFERS:
                section_label = "MENU_OFFERS";
                break;
            case Constants.SectionType.HOME_SEE_ALL:
                section_label = "HOME_SEE_ALL";
                break;
            case Constants.SectionType.RELATED_SHOWS:
                section_label = "RELATED_SHOWS";
                break;
            case Constants.SectionType.RELATED_EPISODES:
                section_label = "RELATED_EPISODES";
                break;
            case Constants.SectionType.RELATED_MOVIES:
                section_label = "RELATED_MOVIES";
                break;
            case Constants.SectionType.RELATED_STARS:
                section_label = "RELATED_STARS";
                break;
            case Constants.SectionType.GENRE_SHOWS:
                section_label = "GENRE_SHOWS";
                break;
            case Constants.SectionType.GENRE_MOVIES:
                section_label = "GENRE_MOVIES";
                break;
            case Constants.SectionType.GENRE_EPISODES:
                section_label = "GENRE_EPISODES";
                break;
            case Constants.SectionType.GENRE_STARS:
                section_label = "GENRE_STARS";
                break;
            case Constants.SectionType.GENRE_CHANNELS:
                section_label = "GENRE_CHANNELS";
                break;
            case Constants.SectionType.FILTER_GENRE:
                section_label = "FILTER_GENRE";
                break;
            case Constants.SectionType.FILTER_LANGUAGE:
                section_label = "FILTER_LANGUAGE";
                break;
            case Constants.SectionType.FILTER_FAVORITE:
                section_label = "FILTER_FAVORITE";
                break;
            case Constants.SectionType.TOOLBAR_SEARCH:
                section_label = "TOOLBAR_SEARCH";
                break;
            case Constants.SectionType.TOOLBAR_PROFILE:
                section_label = "TOOLBAR_PROFILE";
                break;
            case Constants.SectionType.TOOLBAR_EPG:
                section_label = "TOOLBAR_EPG";
                break;
            case Constants.SectionType.TEXT_SEARCH:
                section_label = "TEXT_SEARCH";
                break;
            case Constants.SectionType.FILTER_SEARCH:
                section_label = "FILTER_SEARCH";
                break;
            case Constants.SectionType.LOGIN_SIGN_IN:
                section_label = "LOGIN_SIGN_IN";
                break;
            case Constants.SectionType.LOGIN_FORGOT_PASSWORD:
                section_label = "LOGIN_FORGOT_PASSWORD";
                break;
            case Constants.SectionType.LOGIN_FACEBOOK:
                section_label = "LOGIN_FACEBOOK";
                break;
            case Constants.SectionType.LOGIN_GPLUS:
                section_label = "LOGIN_GPLUS";
                break;
            case Constants.SectionType.LOGIN_SIGN_UP:
                section_label = "LOGIN_SIGN_UP";
                break;
            case Constants.SectionType.LOGIN_SKIP:
                section_label = "LOGIN_SKIP";
                break;
            case Constants.SectionType.SKIP:
                section_label = "SKIP";
                break;
            case Constants.SectionType.NEXT:
                section_label = "NEXT";
                break;
            case Constants.SectionType.DONE:
                section_label = "DONE";
                break;
            case Constants.SectionType.SYNOPSIS:
                section_label = "SYNOPSIS";
                break;
            case Constants.SectionType.CAST:
                section_label = "CAST";
                break;
            case Constants.SectionType.SIMILAR:
                section_label = "SIMILAR";
                break;
            case Constants.SectionType.UPCOMING:
                section_label = "UPCOMING";
                break;
            case Constants.SectionType.BIOGRAPHY:
                section_label = "BIOGRAPHY";
                break;
            case Constants.SectionType.FILMOGRAPHY:
                section_label = "FILMOGRAPHY";
                break;
        }
        // section_label stays "" for unmatched codes, so callers never receive null.
        return section_label;
    }

    /**
     * Maps a Constants.ScreenType code to its name for trackEvent labels; unmatched codes give "",
     * which shows up as an empty side in names like " -> ".
     */
    private static String getScreenLabel(int page) {
        String page_label = "";
        switch (page) {
            case Constants.ScreenType.SPLASH:
                page_label = "SPLASH";
                break;
            case Constants.ScreenType.HOME:
                page_label = "HOME";
                break;
            case Constants.ScreenType.MENU:
                page_label = "MENU";
                break;
            case Constants.ScreenType.SHOW_LISTING:
                page_label = "SHOW_LISTING";
                break;
            case Constants.ScreenType.SHOW_DETAIL:
                page_label = "SHOW_DETAIL";
                break;
            case Constants.ScreenType.MOVIE_LISTING:
                page_label = "MOVIE_LISTING";
                break;
            case Constants.ScreenType.MOVIE_DETAIL:
                page_label = "MOVIE_DETAIL";
                break;
            case Constants.ScreenType.CHANNEL_LISTING:
                page_label = "CHANNEL_LISTING";
                break;
            case Constants.ScreenType.CHANNEL_DETAIL:
                page_label = "CHANNEL_DETAIL";
                break;
            case Constants.ScreenType.NEWS_LISTING:
                page_label = "NEWS_LISTING";
                break;
            case Constants.ScreenType.NEWS_DETAIL:
                page_label = "NEWS_DETAIL";
                break;
            case Constants.ScreenType.STAR_LISTING:
                page_label = "STAR_LISTING";
                break;
            case Constants.ScreenType.STAR_DETAIL:
                page_label = "STAR_DETAIL";
                break;
            case Constants.ScreenType.EPG:
                page_label = "EPG";
                break;
            case Constants.ScreenType.OFFER_LISTING:
                page_label = "OFFER_LISTING";
                break;
            case Constants.ScreenType.OFFER_DETAIL:
                page_label = "OFFER_DETAIL";
                break;
            case Constants.ScreenType.SEARCH_DATA:
                page_label = "SEARCH_DATA";
                break;
            case Constants.ScreenType.SEARCH_RESULTS:
                page_label = "SEARCH_RESULTS";
                break;
            case Constants.ScreenType.PROFILE_LOGIN:
                page_label = "PROFILE_LOGIN";
                break;
            case Constants.ScreenType.PROFILE_SIGN_UP:
                page_label = "PROFILE_SIGN_UP";
                break;
            case Constants.ScreenType.PROFILE_FORGOT_PASSWORD:
                page_label = "PROFILE_FORGOT_PASSWORD";
                break;
            case Constants.ScreenType.PROFILE_HOME:
                page_label = "PROFILE_HOME";
                break;
            case Constants.ScreenType.PROFILE_EDIT:
                page_label = "PROFILE_EDIT";
                break;
            case Constants.ScreenType.EPISODE_LISTING:
                page_label = "EPISODE_LISTING";
                break;
            case Constants.ScreenType.EPISODE_DETAIL:
                page_label = "EPISODE_DETAIL";
                break;
            case Constants.ScreenType.PREMIERE_LISTING:
                page_label = "PREMIERE_LISTING";
                break;
            case Constants.ScreenType.PREMIERE_DETAIL:
                page_label = "PREMIERE_DETAIL";
                break;
            case Constants.ScreenType.TRAILER_LISTING:
                page_label = "TRAILER_LISTING";
                break;
            case Constants.ScreenType.TRAILER_DETAIL:
                page_label = "TRAILER_DETAIL";
                break;
            case Constants.ScreenType.PERSONALIZATION_LANGUAGE:
                page_label = "PERSONALIZATION_LANGUAGE";
                break;
            case Constants.ScreenType.PERSONALIZATION_GENRE:
                page_label = "PERSONALIZATION_GENRE";
                break;
            case Constants.ScreenType.PERSONALIZATION_STARS:
                page_label = "PERSONALIZATION_STARS";
                break;
        }
        // Any ScreenType added elsewhere needs a case here, or its events are named with an empty
        // label.
        return page_label;
    }
}
