/*
 * Keeps the app's session, user, language, personalization, push-token and operator settings in
 * one private SharedPreferences file named after the package, behind a lazily created singleton.
 * Callers get the instance from getInstance and then use the paired setters and getters, and each
 * pair shares one key from PreferenceKeys. Setters write through a single editor created once in
 * the constructor and call apply, so later getters see the new value at once while the disk write
 * happens in the background. Getters return a fixed default when a key has never been written.
 */
package com.velvino.epg.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * Both fields are set once in the private Context constructor and shared by every setter and
     * getter; the same editor object is reused for all writes.
     */
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;
    private static PreferenceHelper sInstance;

    @SuppressLint("CommitPrefEdits")
    private PreferenceHelper(Context context) {
        // The application context is used so the singleton keeps no reference to an activity;
        // MODE_PRIVATE keeps the file readable only by this app.
        mPrefs = context.getApplicationContext().getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    /**
     * Synchronized so two threads cannot both create an instance; only the first caller's context
     * is ever used and later context arguments are ignored.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private PreferenceHelper() {
        // unused default constructor
    }

    public void setSessionId(String sessId) {
        mEditor.putString(PreferenceKeys.SESSION_ID, sessId).apply();
    }

    public String getSessionId() {
        return mPrefs.getString(PreferenceKeys.SESSION_ID, "");
    }

    public void setAppLanguageID(String appLang) {
        mEditor.putString(PreferenceKeys.APP_LANGUAGE_ID, appLang).apply();
    }

    public String getAppLanguageID() {
        // Defaults to "en", matching the "English" default of getAppLanguageName, so a fresh
        // install reads as English until both setters are called.
        return mPrefs.getString(PreferenceKeys.APP_LANGUAGE_ID, "en");
    }

    public void setAppLanguageName(String appLang) {
        mEditor.putString(PreferenceKeys.APP_LANGUAGE_NAME, appLang).apply();
    }

    public String getAppLanguageName() {
        return mPrefs.getString(PreferenceKeys.APP_LANGUAGE_NAME, "English");
    }

    public void setUserId(String userId) {
        mEditor.putString(PreferenceKeys.USER_ID, userId).apply();
    }

    public String getUserId() {
        return mPrefs.getString(PreferenceKeys.USER_ID, "");
    }

    public void setFirstLaunch(boolean value) {
        mEditor.putBoolean(PreferenceKeys.FIRST_LAUNCH, value).apply();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so every launch counts as the first until setFirstLaunch(false) has
        // been stored.
        return mPrefs.getBoolean(PreferenceKeys.FIRST_LAUNCH, true);
    }

    public void setUserPreference(boolean status) {
        mEditor.putBoolean(PreferenceKeys.IS_USER_PREFERENCE_SET, status).apply();
    }

    public boolean isUserPreferenceSet() {
        return mPrefs.getBoolean(PreferenceKeys.IS_USER_PREFERENCE_SET, false);
    }

    public void setPersonalizationLanguageFilter(String filter) {
        mEditor.putString(PreferenceKeys.PERSONALIZATION_LANGUAGE_FILTER, filter).apply();
    }

    public String getPersonalizationLanguageFilter() {
        return mPrefs.getString(PreferenceKeys.PERSONALIZATION_LANGUAGE_FILTER, "");
    }

    public void setPersonalizationGenreFilter(String filter) {
        mEditor.putString(PreferenceKeys.PERSONALIZATION_GENRE_FILTER, filter).apply();
    }

    public String getPersonalizationGenreFilter() {
        return mPrefs.getString(PreferenceKeys.PERSONALIZATION_GENRE_FILTER, "");
    }

    public void setProfilePic(String url) {
        mEditor.putString(PreferenceKeys.PROFILE_PIC, url).apply();
    }

    public String getProfilePic() {
        return mPrefs.getString(PreferenceKeys.PROFILE_PIC, "");
    }

    public void setGcmToken(String token) {
        mEditor.putString(PreferenceKeys.GCM_TOKEN, token).apply();
    }

    public String getGcmToken() {
        return mPrefs.getString(PreferenceKeys.GCM_TOKEN, "");
    }

    public void setPrimaryOperatorId(int id) {
        mEditor.putInt(PreferenceKeys.PRIMARY_OPERATOR_ID, id).apply();
    }

    public int getPrimaryOperatorId() {
        // -1 means no primary operator id has been stored yet.
        return mPrefs.getInt(PreferenceKeys.PRIMARY_OPERATOR_ID, -1);
    }

    /**
     * These strings are the keys actually stored in the file; renaming one leaves values saved
     * under the old key unread.
     */
    private interface PreferenceKeys {
        final String SESSION_ID = "sessid";
        final String FIRST_LAUNCH = "first_launch";
        final String IS_USER_PREFERENCE_SET = "user_preference";
        final String PERSONALIZATION_LANGUAGE_FILTER =
                "personalization_language_filter";
        final String PERSONALIZATION_GENRE_FILTER = "personalization_genre_filter";
        final String APP_LANGUAGE_ID = "app_language";
        final String APP_LANGUAGE_NAME = "app_language_name";
        final String USER_ID = "user_id";
        final String PROFILE_PIC = "profile_pic";
        final String GCM_TOKEN = "gcmToken";
        final String PRIMARY_OPERATOR_ID = "primary_operator_id";
    }


}
