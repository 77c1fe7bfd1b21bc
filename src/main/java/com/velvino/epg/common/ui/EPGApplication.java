package com.velvino.epg.common.ui;

import android.app.Application;

import com.velvino.epg.common.utils.Log;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Application class named in the manifest. It sets the default font that BaseActivity's
 * Calligraphy wrapper applies to inflated text, and records the analytics events that
 * AnalyticsManager raises for every click-stream post.
 */
public class EPGApplication extends Application {

    private static final String TAG = "EPGApplication";
    private static final String DEFAULT_FONT_PATH = "fonts/Lato-Regular.ttf";

    private static EPGApplication sInstance;

    /**
     * Returns the running application. It is set in onCreate, before any activity or service of
     * the app is created, so screens and managers can rely on it.
     */
    public static EPGApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(DEFAULT_FONT_PATH)
                .build());
    }

    /**
     * Records one analytics event. AnalyticsManager passes the screen flow ("LABEL -> SCREEN") as
     * the category, the section label as the action, the section label or "" as the label and the
     * content id (may be null or empty).
     */
    public void trackEvent(String category, String action, String label, String id) {
        Log.d(TAG, "Event category=" + category + ", action=" + action + ", label=" + label
                + ", id=" + (id == null ? "" : id));
    }
}
