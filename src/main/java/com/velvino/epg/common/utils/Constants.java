/*
 * Groups the app's shared codes and keys as constants in nested interfaces. Fields in an interface
 * are implicitly public static final, so every value here is a compile-time constant. Most groups
 * pair a name with a number or a string. ScreenType and ScreenLabel share the same screen names,
 * and SectionType and SectionLabel share the same section names. Two nested interfaces,
 * PersonalizationButtonListener and ScreenListener, are callbacks rather than constants.
 */
package com.velvino.epg.common.utils;

import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;

public class Constants {
    /**
     * The two values differ (1 and 2), so a plain int comparison tells the kinds apart.
     */
    public interface ActivityType {
        int CLICK = 1;
        int SCROLL = 2;
    }

    /**
     * The values run from 0 to 9 with no gaps, in declaration order, so they fit as zero-based
     * indexes.
     */
    public interface LayoutType {
        int PAGER = 0;
        int SHOWS = 1;
        int CHANNELS = 2;
        int PREMIERES = 3;
        int EPISODES = 4;
        int MOVIES = 5;
        int OFFERS = 6;
        int TRAILERS = 7;
        int PROGRAMS = 8;
        int STARS = 9;
    }

    /**
     * Most screens come in listing/detail pairs where the detail code is the listing code plus
     * one. For example CHANNEL_LISTING is 400 and CHANNEL_DETAIL is 401, and PREMIERE_LISTING is
     * 3000 and PREMIERE_DETAIL is 3001. The profile codes skip 1002. All 32 values are distinct,
     * so a code maps back to a single screen.
     */
    public interface ScreenType {
        int HOME = 100;
        int SEARCH_DATA = 900;
        int SEARCH_RESULTS = 901;
        int MENU = 101;
        int SPLASH = 102;
        int PROFILE_LOGIN = 1000;
        int PROFILE_SIGN_UP = 1001;
        int PROFILE_FORGOT_PASSWORD = 1003;
        int PROFILE_HOME = 1004;
        int PROFILE_EDIT = 1005;
        int CHANNEL_LISTING = 400;
        int CHANNEL_DETAIL = 401;
        int SHOW_LISTING = 200;
        int SHOW_DETAIL = 201;
        int MOVIE_LISTING = 300;
        int MOVIE_DETAIL = 301;
        int PREMIERE_LISTING = 3000;
        int PREMIERE_DETAIL = 3001;
        int EPISODE_LISTING = 2000;
        int EPISODE_DETAIL = 2001;
        int STAR_LISTING = 600;
        int STAR_DETAIL = 601;
        int OFFER_LISTING = 800;
        int OFFER_DETAIL = 801;
        int NEWS_LISTING = 500;
        int NEWS_DETAIL = 501;
        int TRAILER_LISTING = 4000;
        int TRAILER_DETAIL = 4001;
        int PERSONALIZATION_LANGUAGE = 5000;
        int PERSONALIZATION_GENRE = 5001;
        int PERSONALIZATION_STARS = 5002;
        int EPG = 700;
    }

    /**
     * Carries the same 32 screen names as ScreenType, and each value is spelled exactly like its
     * constant name. This lets a numeric screen code be paired with a readable label by name.
     */
    public interface ScreenLabel {
        String SEARCH_DATA = "SEARCH_DATA";
        String SEARCH_RESULTS = "SEARCH_RESULTS";
        String MENU = "MENU";
        String SPLASH = "SPLASH";
        String PROFILE_LOGIN = "PROFILE_LOGIN";
        String PROFILE_SIGN_UP = "PROFILE_SIGN_UP";
        String PROFILE_FORGOT_PASSWORD = "PROFILE_FORGOT_PASSWORD";
        String PROFILE_HOME = "PROFILE_HOME";
        String PROFILE_EDIT = "PROFILE_EDIT";
        String CHANNEL_LISTING = "CHANNEL_LISTING";
        String CHANNEL_DETAIL = "CHANNEL_DETAIL";
        String SHOW_LISTING = "SHOW_LISTING";
        String SHOW_DETAIL = "SHOW_DETAIL";
        String MOVIE_LISTING = "MOVIE_LISTING";
        String MOVIE_DETAIL = "MOVIE_DETAIL";
        String PREMIERE_LISTING = "PREMIERE_LISTING";
        String PREMIERE_DETAIL = "PREMIERE_DETAIL";
        String EPISODE_LISTING = "EPISODE_LISTING";
        String EPISODE_DETAIL = "EPISODE_DETAIL";
        String STAR_LISTING = "STAR_LISTING";
        String STAR_DETAIL = "STAR_DETAIL";
        String OFFER_LISTING = "OFFER_LISTING";
        String OFFER_DETAIL = "OFFER_DETAIL";
        String NEWS_LISTING = "NEWS_LISTING";
        String NEWS_DETAIL = "NEWS_DETAIL";
        String TRAILER_LISTING = "TRAILER_LISTING";
        String TRAILER_DETAIL = "TRAILER_DETAIL";
        String HOME = "HOME";
        String EPG = "EPG";
        String PERSONALIZATION_LANGUAGE = "PERSONALIZATION_LANGUAGE";
        String PERSONALIZATION_GENRE = "PERSONALIZATION_GENRE";
        String PERSONALIZATION_STARS = "PERSONALIZATION_STARS";
    }

    /**
     * The values are lowercase keys, and several do not match their constant name. For example
     * SEARCH_SEARCH_FILTER is "filter", NOTIFICATION_LIST is "notification_history" and
     * PERSONALIZATION is "personalisation". Anything compared against these must use the string
     * value, not the name.
     */
    public interface MenuType {
        String HEADER = "header";
        String HOME = "home";
        String MOVIES = "movies";
        String SHOWS = "shows";
        String CHANNELS = "channels";
        String STARS = "stars";
        String OFFERS = "offers";
        String NEWS = "news";
        String PREMIERES = "premieres";
        String VIEW_ALL = "view_all";
        String FILMOGRAPHY = "filmography";
        String CAST = "cast";
        String BIOGRAPHY = "biography";
        String RELATED = "related";
        String SYNOPSIS = "synopsis";
        String GALLERY = "gallery";
        String EPG = "epg";
        String SEARCH = "search";
        String REMINDERS = "reminders";
        String NOTIFICATIONS = "notifications";
        String SETTINGS = "settings";
        String LOGIN = "login";
        String PROFILE = "profile";
        String SIGN_UP = "sign_up";
        String SOCIAL_LOGIN = "social_login";
        String PROGRAM_LIKE_FAV = "program_like_fav";
        String STAR_FAV = "star_fav";
        String CHANNEL_FAV = "channel_fav";
        String PROGRAMS_FAV = "programs_fav";
        String CLICK_STREAM = "click_stream";
        String BUBBLES_LANGUAGE = "bubbles_language";
        String BUBBLES_GENRE = "bubbles_genre";
        String BUBBLES_STAR = "bubbles_star";
        String RECHARGE = "recharge";
        String PPV = "ppv";
        String PROGRAM_LIKE = "program_like";
        String FORGOT_PASSWORD = "forgot_password";
        String UPLOAD_PROFILE_IMAGE = "upload_profile_image";
        String SEARCH_SUGGEST = "search_suggest";
        String SEARCH_SEARCH_FILTER = "filter";
        String SEARCH_FILTER_TOP_FILTER = "filter_top";
        String PERSONALIZATION = "personalisation";
        String NOTIFICATION_LIST = "notification_history";
        String GCM_TOKEN = "gcm_token";
        String APP_DOWNLOAD_LINK = "app_download_link";
        String GPS_LOCATION = "gps_loction";
        String SEARCH_STATUS = "search_status";
        String NOTIFICATION_READ_STATUS = "notification_read";
    }

    /**
     * EPG maps to "date" rather than "epg", so this filter key differs from MenuType.EPG.
     */
    public interface FILTERS {
        String LANGUAGE = "language";
        String GENRE = "genre";
        String EPG = "date";

    }

    /**
     * Values run 0 to 3 in declaration order, so they can serve as positions in a four-entry
     * options list.
     */
    public interface MenuOptions {
        int EDITPROFILE = 0;
        int LOGIN = 1;
        int PERSONALISATION = 2;
        int REMINDERS = 3;
    }

    /**
     * These are Bundle keys, so two constants with equal strings read and write the same entry.
     * ACTION_BAR_TITLE and ACTION_TITLE are both "action_title", so putting one overwrites the
     * other. ACTIONBAR_TITLE is "actionbar_title", which is a separate key.
     */
    public interface BundleKeys {
        String IS_NEW_ACTIVITY = "is_new_activity";
        String IS_FROM_HOME = "is_from_home";
        String SWIPE_TO_REFRESH = "swipe_to_refresh";
        String TITLE = "title";
        String URL = "url";
        String LIST_ORIENTATION = "list_orientation";
        String ID = "id";
        String USER = "user";
        String PERSONALIZATION_FILTER = "personalization_filter";
        String IS_FROM_DETAIL_PAGE = "is_from_detail_page";
        String IS_FROM_PROFILE = "is_from_profile";
        String SEARCH_REQUEST_BODY = "search_request_body";
        /**
         * Unlike the other keys in this group, this value is camelCase ("isSearch"). It must be
         * matched exactly as written.
         */
        String IS_SEARCH = "isSearch";
        String STAR_SECTION_POSITION = "star_section_position";
        String NAVIGATE_TO_RECHARGE = "navigate_to_recharge";
        String CHANNEL = "channel";
        String PROGRAM = "program";
        String IS_EPISODE = "is_episode";
        String ACTIONBAR_TITLE = "actionbar_title";
        String SUBSCRIBER_ID = "subscriber_id";
        String DTH_NAME = "dth_name";
        String DTH_LOGO = "dth_logo";
        String UPDATE_ACTION_BAR_TITLE = "update_action_title";
        String MENU_ITEM = "menu_item";
        String ACTION_BAR_TITLE = "action_title";
        String ACTION_TITLE = "action_title";
        String CATEGORY = "category";
        String CHANNEL_TITLE = "channel_title";
        String NOTIFICATION_MSG = "notification_msg";
        String DATE = "date";
        /**
         * The key string is "selected_search_filter", not the constant's name.
         */
        String SEARCH_QUERY = "selected_search_filter";
        String IS_SHOW_GENRE = "is_show_genre";
        String IS_TODAY = "is_today";
    }

    /**
     * A callback interface placed among the constants. onNext returns a boolean, while onDone
     * receives the button that was pressed.
     */
    public interface PersonalizationButtonListener {
        void onDone(PersonalizationBaseFragment.PersonalizationButton personalizationButton);

        boolean onNext();
    }

    /**
     * USER_ID is "userid" and CLIENT_KEY is "key", so the strings are short lowercase forms of the
     * names rather than copies of them.
     */
    public interface HeaderKeys {
        String DEVICE_ID = "deviceid";
        String APP_VERSION = "appversion";
        String MODEL = "model";
        String OS = "os";
        String USER_ID = "userid";
        String TOKEN = "token";
        String CLIENT_KEY = "key";
    }

    public interface PostParamKeys {
        String NAME = "name";
        String EMAIL = "email";
        String DOB = "dob";
        String ID = "id";
        String PHOTO = "photo";
        /**
         * PROGRAMID has the same string as ID ("id"). Both therefore name the same parameter, and
         * only one can be sent per request.
         */
        String PROGRAMID = "id";
        String SOCIAL_TYPE = "social_type";
        String SOCIAL_ID = "social_id";
        String PASSWORD = "password";
        String MOBIL_NUM = "mobile_number";
        String GENDER = "gender";
        String SERIES = "series";
        String TITLE = "title";
        String CHANNEL = "channel";
        String TOKEN = "token";
        String CONFIRM_PASSWORD = "confirm_password";
        String AIRTIME = "airtime";
    }

    /**
     * These are the values paired with PostParamKeys.SOCIAL_TYPE for the two social sign-in
     * options.
     */
    public interface PostParamValues {
        String FACEBOOK = "facebook";
        String GOOGLE = "google";
    }

    /**
     * A callback interface for entering and leaving full screen, kept here next to the constants.
     */
    public interface ScreenListener {
        void onFullscreen();

        void onExitFullScreen();
    }

    /**
     * These numbers repeat ScreenType.HOME (100) and ScreenType.MENU (101), but they live in a
     * separate group. They should only be compared with other request codes.
     */
    public interface RequestCode {
        int MENU_PICK_REQUEST = 100;
        int FINISH_SEARCH_REQUEST = 101;
    }

    /**
     * Values run 0 to 2 in declaration order, matching zero-based tab positions.
     */
    public interface Tabs {
        int GENRE = 0;
        int FILTER = 1;
        int FAVORITE = 2;
    }

    /**
     * Each value spells its own constant name. The names match SectionType one for one, so a
     * numeric section code can be paired with its label by name.
     */
    public interface SectionLabel {
        String NO_SECTION = "NO_SECTION";
        String MENU_PROFILE = "MENU_PROFILE";
        String MENU_HOME = "MENU_HOME";
        String MENU_SEARCH = "MENU_SEARCH";
        String MENU_SHOWS = "MENU_SHOWS";
        String MENU_MOVIES = "MENU_MOVIES";
        String MENU_CHANNELS = "MENU_CHANNELS";
        String MENU_KNOW_YOUR_STAR = "MENU_KNOW_YOUR_STAR";
        String MENU_NEWS = "MENU_NEWS";
        String MENU_EPG = "MENU_EPG";
        String MENU_PREMIERES = "MENU_PREMIERES";
        String MENU_OFFERS = "MENU_OFFERS";
        String TOOLBAR_SEARCH = "TOOLBAR_SEARCH";
        String TOOLBAR_PROFILE = "TOOLBAR_PROFILE";
        String TOOLBAR_EPG = "TOOLBAR_EPG";
        String TEXT_SEARCH = "TEXT_SEARCH";
        String FILTER_SEARCH = "FILTER_SEARCH";
        String HOME_SEE_ALL = "HOME_SEE_ALL";
        String RELATED_SHOWS = "RELATED_SHOWS";
        String RELATED_EPISODES = "RELATED_EPISODES";
        String RELATED_MOVIES = "RELATED_MOVIES";
        String RELATED_STARS = "RELATED_STARS";
        String GENRE_MOVIES = "GENRE_MOVIES";
        String GENRE_SHOWS = "GENRE_SHOWS";
        String GENRE_EPISODES = "GENRE_EPISODES";
        String GENRE_STARS = "GENRE_STARS";
        String GENRE_CHANNELS = "GENRE_CHANNELS";
        String FILTER_GENRE = "FILTER_GENRE";
        String FILTER_LANGUAGE = "FILTER_LANGUAGE";
        String FILTER_FAVORITE = "FILTER_FAVORITE";
        String LOGIN_SIGN_IN = "LOGIN_SIGN_IN";
        String LOGIN_SIGN_UP = "LOGIN_SIGN_UP";
        String LOGIN_FACEBOOK = "LOGIN_FACEBOOK";
        String LOGIN_GPLUS = "LOGIN_GPLUS";
        String LOGIN_FORGOT_PASSWORD = "LOGIN_FORGOT_PASSWORD";
        String LOGIN_SKIP = "LOGIN_SKIP";
        String SYNOPSIS = "SYNOPSIS";
        String BIOGRAPHY = "BIOGRAPHY";
        String FILMOGRAPHY = "FILMOGRAPHY";
        String CAST = "CAST";
        String SIMILAR = "SIMILAR";
        String UPCOMING = "UPCOMING";
        String SKIP = "SKIP";
        String NEXT = "NEXT";
        String DONE = "DONE";
    }

    /**
     * Codes are grouped by tens: menu entries 1 to 11, home and related 31 to 35, genre and filter
     * 41 to 48, toolbar 51 to 53, search 61 to 62, login 71 to 76, personalization buttons 81 to
     * 83, and detail sections 91 to 96. NO_SECTION is -1, so it stays outside every group.
     */
    public interface SectionType {
        int NO_SECTION = -1;
        int MENU_PROFILE = 1;
        int MENU_HOME = 2;
        int MENU_SEARCH = 3;
        int MENU_SHOWS = 4;
        int MENU_MOVIES = 5;
        int MENU_CHANNELS = 6;
        /**
         * The declaration order is not numeric order: MENU_KNOW_YOUR_STAR is 8 but comes before
         * MENU_NEWS, which is 7. Read the value, not the position.
         */
        int MENU_KNOW_YOUR_STAR = 8;
        int MENU_NEWS = 7;
        int MENU_EPG = 9;
        int MENU_PREMIERES = 10;
        int MENU_OFFERS = 11;
        int TOOLBAR_SEARCH = 51;
        int TOOLBAR_PROFILE = 52;
        int TOOLBAR_EPG = 53;
        int TEXT_SEARCH = 61;
        int FILTER_SEARCH = 62;
        int HOME_SEE_ALL = 31;
        int RELATED_SHOWS = 32;
        int RELATED_EPISODES = 33;
        int RELATED_MOVIES = 34;
        int RELATED_STARS = 35;
        int GENRE_MOVIES = 42;
        int GENRE_SHOWS = 41;
        int GENRE_EPISODES = 43;
        int GENRE_STARS = 44;
        int GENRE_CHANNELS = 45;
        int FILTER_GENRE = 46;
        int FILTER_LANGUAGE = 47;
        int FILTER_FAVORITE = 48;
        int LOGIN_SIGN_IN = 71;
        int LOGIN_SIGN_UP = 75;
        int LOGIN_FACEBOOK = 73;
        int LOGIN_GPLUS = 74;
        int LOGIN_FORGOT_PASSWORD = 72;
        int LOGIN_SKIP = 76;
        int SYNOPSIS = 91;
        int BIOGRAPHY = 95;
        int FILMOGRAPHY = 96;
        int CAST = 92;
        int SIMILAR = 93;
        int UPCOMING = 94;
        int SKIP = 81;
        int NEXT = 82;
        int DONE = 83;
    }

    public interface SearchType {
        /**
         * The search kinds are short, but the category fields in the same group are Strings.
         * Comparing them needs the matching type.
         */
        short TEXT_SEARCH = 1;
        short FILTER_SEARCH = 2;
        String CATEGORY_SHOWS = "shows";
        String CATEGORY_MOVIES = "movies";
    }

    /**
     * CANCEL is 2, so it is one of the three picker choices rather than a separate signal.
     */
    public interface PICK_PHOTO_TYPE {
        int CAMERA = 0;
        int GALLERY = 1;
        int CANCEL = 2;
    }
}
