/*
 * Switches the app's language at runtime. It builds a Locale from the language code, makes it the
 * JVM default, and pushes it into the resource configuration of the given context and, when that
 * is a different object, of the application.
 */
package com.velvino.epg.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the app language (a code such as "en" or "hi", saved as the app language) to the
 * resources, so the strings of the next screens come in that language.
 */
public class LocaleHelper {

    /**
     * Sets the default locale and the locale of the given context's resources and of the
     * application's resources. An empty code changes nothing.
     */
    public static void updateResources(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        // Only a language is set, with no country. For example "hi" gives a locale whose country
        // is empty.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        updateConfiguration(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        // A reference comparison: when called with the application context, both are the same
        // Resources object and one update is enough.
        if (appContext != null && appContext.getResources() != context.getResources()) {
            updateConfiguration(appContext.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateConfiguration(Resources resources, Locale locale) {
        // A copy is changed and then applied with updateConfiguration; the object returned by
        // getConfiguration is not edited directly.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
