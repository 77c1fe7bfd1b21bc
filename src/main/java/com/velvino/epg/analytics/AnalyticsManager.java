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
import com.velvino.epg.common.utils.Log;

/**
 * Builds click stream events from arguments plus navigation state held in static fields that every
 * caller shares. Callers set SECTION, SECTION_TAB, ID, TIME_IN and TIME_IN_TAB before posting.
 */
public class AnalyticsManager extends BaseManager {
    // PREV_PAGE starts at the splash screen (102)
    public static int SECTION = -1, PREV_PAGE = 102, SECTION_TAB = -1;
    public static String ID, LABEL, TIME_IN, TIME_IN_TAB, SECTION_LABEL;
    /**
     * Holds SECTION from the last post, so a non-tab event reports the section chosen before the
     * previous post, not the current one.
     */
    private static int SECTION_PREV = -1;

    /**
     * Tab events keep PREV_PAGE and the previous LABEL, send genre and leave sectionlabel empty.
     * Non-tab events relabel the page, send sectionlabel and leave genre empty.
     */
    public static void postClickStream(final Context context, int page, int acttype, String outtime, String text, String fs1, String fs2, String fs3, String fs4, final boolean isTab, String sectionLabel, String genre, String language) {
        ClickStreamRequestBody body;
        if (isTab) {
            body = new ClickStreamRequestBody(page, PREV_PAGE, ID, acttype, SECTION_TAB, LABEL, TIME_IN_TAB, outtime, text, fs1, fs2, fs3, fs4, "", genre, language);
            EPGApplication.getInstance().trackEvent(LABEL + " -> " + AnalyticsManager.getScreenLabel(page), AnalyticsManager.getSectionLabel(SECTION_TAB), "", ID);
        } else {
            // LABEL is replaced before the body and event are built, so both sides of the event
            // name show the current page. For example, page 200 gives "SHOW_LISTING ->
            // SHOW_LISTING".
            LABEL = AnalyticsManager.getScreenLabel(page);
            body = new ClickStreamRequestBody(page, PREV_PAGE, ID, acttype, SECTION_PREV, LABEL, TIME_IN, outtime, text, fs1, fs2, fs3, fs4, sectionLabel, "", language);
            EPGApplication.getInstance().trackEvent(LABEL + " -> " + AnalyticsManager.getScreenLabel(page), AnalyticsManager.getSectionLabel(SECTION_PREV), sectionLabel, ID);
        }

        // Gson writes the body's private fields by name and leaves out null fields by default, so
        // an unset ID or TIME_IN is absent from the JSON.
        final Gson gson = new Gson();

        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        // assert runs only when assertions are enabled. Otherwise a null configuration throws
        // NullPointerException on the next call.
        assert configuration != null;

        // Without a "click_stream" item nothing is posted and the static state is not advanced, so
        // the next call reuses the same PREV_PAGE, ID and sections.
        MenuItem clickstream = configuration.getAccountItem("click_stream");
        if (clickstream != null) {
            Log.d("ClickStream", "URL- " + clickstream.url);
            Log.d("ClickStream", "JSON- " + gson.toJson(body));
            // Both the result and any error are ignored.
            AnalyticsConnectionManager.postClickStream(context, clickstream.url, new Response.Listener<PostResponse>() {
                @Override
                public void onResponse(PostResponse response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, gson.toJson(body));

            // State advances as soon as the request is queued, before any reply, so it moves on
            // even when the post fails.
            SECTION_PREV = SECTION;
            // A non-tab post makes this page the previous page and clears ID, LABEL and SECTION
            // for the next screen. A tab post only resets SECTION_TAB, so PREV_PAGE stays on the
            // hosting screen.
            if (!isTab) {
                PREV_PAGE = page;
                ID = "";
                LABEL = "";
                SECTION = -1;
            } else {
                SECTION_TAB = -1;
            }
        }
    }

    /**
     * Same flow and state handling as postClickStream, but uses ShowsClickStreamBody, sends genre
     * in both branches and logs the outcome.
     */
    public static void postShowsClickStream(final Context context, int page, int acttype, String outtime, String text, String fs1, String fs2, String fs3, String fs4, final boolean isTab, String sectionLabel, String genre, String language, String app_language, String channel, String title, String type, String bookmarkStatus) {
        ShowsClickStreamBody body;

        if (isTab) {
            // bookmarkStatus fills the body's label field, so LABEL is never sent in this payload.
            body = new ShowsClickStreamBody(page, PREV_PAGE, ID, acttype, SECTION_TAB, bookmarkStatus, TIME_IN_TAB, outtime, text, fs1, fs2, fs3, fs4, "", genre, language, app_language, channel, title, type);
            EPGApplication.getInstance().trackEvent(LABEL + " -> " + AnalyticsManager.getScreenLabel(page), AnalyticsManager.getSectionLabel(SECTION_TAB), "", ID);
        } else {
            LABEL = AnalyticsManager.getScreenLabel(page);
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

            SECTION_PREV = SECTION;
            if (!isTab) {
                PREV_PAGE = page;
                ID = "";
                LABEL = "";
                SECTION = -1;
            } else {
                SECTION_TAB = -1;
            }
        }
    }

    /**
     * Maps section codes to names for trackEvent. -1 gives NO_SECTION and any unlisted code gives
     * an empty string.
     */
    private static String getSectionLabel(int section) {
        String section_label = "";
        switch (section) {
            case -1:
                section_label = "NO_SECTION";
                break;
            case 1:
                section_label = "MENU_PROFILE";
                break;
            case 2:
                section_label = "MENU_HOME";
                break;
            case 3:
                section_label = "MENU_SEARCH";
                break;
            case 4:
                section_label = "MENU_SHOWS";
                break;
            case 5:
                section_label = "MENU_MOVIES";
                break;
            case 6:
                section_label = "MENU_CHANNELS";
                break;
            case 7:
                section_label = "MENU_NEWS";
                break;
            case 8:
                section_label = "MENU_KNOW_YOUR_STAR";
                break;
            case 9:
                section_label = "MENU_EPG";
                break;
            case 10:
                section_label = "MENU_PREMIERES";
                break;
            case 11:
                section_label = "MENU_OFFERS";
                break;
            case 31:
                section_label = "HOME_SEE_ALL";
                break;
            case 32:
                section_label = "RELATED_SHOWS";
                break;
            case 33:
                section_label = "RELATED_EPISODES";
                break;
            case 34:
                section_label = "RELATED_MOVIES";
                break;
            case 35:
                section_label = "RELATED_STARS";
                break;
            case 41:
                section_label = "GENRE_SHOWS";
                break;
            case 42:
                section_label = "GENRE_MOVIES";
                break;
            case 43:
                section_label = "GENRE_EPISODES";
                break;
            case 44:
                section_label = "GENRE_STARS";
                break;
            case 45:
                section_label = "GENRE_CHANNELS";
                break;
            case 46:
                section_label = "FILTER_GENRE";
                break;
            case 47:
                section_label = "FILTER_LANGUAGE";
                break;
            case 48:
                section_label = "FILTER_FAVORITE";
                break;
            case 51:
                section_label = "TOOLBAR_SEARCH";
                break;
            case 52:
                section_label = "TOOLBAR_PROFILE";
                break;
            case 53:
                section_label = "TOOLBAR_EPG";
                break;
            case 61:
                section_label = "TEXT_SEARCH";
                break;
            case 62:
                section_label = "FILTER_SEARCH";
                break;
            case 71:
                section_label = "LOGIN_SIGN_IN";
                break;
            case 72:
                section_label = "LOGIN_FORGOT_PASSWORD";
                break;
            case 73:
                section_label = "LOGIN_FACEBOOK";
                break;
            case 74:
                section_label = "LOGIN_GPLUS";
                break;
            case 75:
                section_label = "LOGIN_SIGN_UP";
                break;
            case 76:
                section_label = "LOGIN_SKIP";
                break;
            case 81:
                section_label = "SKIP";
                break;
            case 82:
                section_label = "NEXT";
                break;
            case 83:
                section_label = "DONE";
                break;
            case 91:
                section_label = "SYNOPSIS";
                break;
            case 92:
                section_label = "CAST";
                break;
            case 93:
                section_label = "SIMILAR";
                break;
            case 94:
                section_label = "UPCOMING";
                break;
            case 95:
                section_label = "BIOGRAPHY";
                break;
            case 96:
                section_label = "FILMOGRAPHY";
                break;
        }
        return section_label;
    }

    /**
     * Maps page codes to names. Most areas use a base code for the listing and base+1 for the
     * detail, for example 300 and 301. An unlisted code gives an empty string.
     */
    private static String getScreenLabel(int page) {
        String page_label = "";
        switch (page) {
            case 102:
                page_label = "SPLASH";
                break;
            case 100:
                page_label = "HOME";
                break;
            case 101:
                page_label = "MENU";
                break;
            case 200:
                page_label = "SHOW_LISTING";
                break;
            case 201:
                page_label = "SHOW_DETAIL";
                break;
            case 300:
                page_label = "MOVIE_LISTING";
                break;
            case 301:
                page_label = "MOVIE_DETAIL";
                break;
            case 400:
                page_label = "CHANNEL_LISTING";
                break;
            case 401:
                page_label = "CHANNEL_DETAIL";
                break;
            case 500:
                page_label = "NEWS_LISTING";
                break;
            case 501:
                page_label = "NEWS_DETAIL";
                break;
            case 600:
                page_label = "STAR_LISTING";
                break;
            case 601:
                page_label = "STAR_DETAIL";
                break;
            case 700:
                page_label = "EPG";
                break;
            case 800:
                page_label = "OFFER_LISTING";
                break;
            case 801:
                page_label = "OFFER_DETAIL";
                break;
            case 900:
                page_label = "SEARCH_DATA";
                break;
            case 901:
                page_label = "SEARCH_RESULTS";
                break;
            case 1000:
                page_label = "PROFILE_LOGIN";
                break;
            case 1001:
                page_label = "PROFILE_SIGN_UP";
                break;
            case 1003:
                page_label = "PROFILE_FORGOT_PASSWORD";
                break;
            case 1004:
                page_label = "PROFILE_HOME";
                break;
            case 1005:
                page_label = "PROFILE_EDIT";
                break;
            case 2000:
                page_label = "EPISODE_LISTING";
                break;
            case 2001:
                page_label = "EPISODE_DETAIL";
                break;
            case 3000:
                page_label = "PREMIERE_LISTING";
                break;
            case 3001:
                page_label = "PREMIERE_DETAIL";
                break;
            case 4000:
                page_label = "TRAILER_LISTING";
                break;
            case 4001:
                page_label = "TRAILER_DETAIL";
                break;
            case 5000:
                page_label = "PERSONALIZATION_LANGUAGE";
                break;
            case 5001:
                page_label = "PERSONALIZATION_GENRE";
                break;
            case 5002:
                page_label = "PERSONALIZATION_STARS";
                break;
        }
        return page_label;
    }
}
