/*
 * Runs the app's start screen. It keeps a push notification passed in the launch intent and
 * applies the saved language. A first launch then goes to the language picker after two seconds;
 * any later launch downloads the configuration. Once the configuration arrives it is stored in
 * ConfigManager, the user may be sent to location settings, and personalisation is downloaded from
 * the configuration's "personalisation" account URL, so the configuration must be set before
 * downloadPersonalisation runs. The personalisation result, the held notification and saved
 * preferences choose Home, Login or Personalization, and this activity finishes; a failed download
 * shows a connectivity alert instead.
 */
package com.velvino.epg.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velvino.epg.R;
import com.velvino.epg.RegistrationIntentService;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.LocaleHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.language.ui.ChangeLanguageActivity;
import com.velvino.epg.personalization.PersonalizationConnectionManager;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.dto.Personalizations;
import com.velvino.epg.personalization.ui.PersonalizationActivity;
import com.velvino.epg.profile.ui.LoginActivity;
import com.velvino.epg.push.NotificationManager;
import com.velvino.epg.push.dto.NotificationItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Starting of activity
 * LauncherActivity.java
 */

public class LauncherActivity extends AppCompatActivity {

    private LocationManager mLocationManager;
    /**
     * Set when the user picks Enable on the GPS prompt, so onResume can continue with the
     * personalisation download when the user comes back from location settings.
     */
    private boolean mIsFromLocationSetting = false;

    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        setContentView(R.layout.activity_launcher);

        // Marks the splash as the previous page in the shared analytics state before any other
        // screen opens.
        AnalyticsManager.PREV_PAGE = Constants.ScreenType.SPLASH;

        // A notification that opened the app arrives as the "notification_msg" parcelable and is
        // kept in NotificationManager, where downloadPersonalisation checks it to route straight
        // to Home; extras without that key store null.
        if (getIntent().getExtras() != null ) {
            NotificationItem item = getIntent().getExtras().getParcelable("notification_msg");
            NotificationManager.getInstance().setNotification(item);
        }

        // Applies the saved language before any strings are read, so the dialogs below use it.
        LocaleHelper.updateResources(this, PreferenceHelper.getInstance(this).getAppLanguageID());

        // Offline, the alert closes the activity only when OK is tapped; the launch steps below
        // run in either case.
        if (!Network.isAvailable(this)) {
            Utility.showAlertDialog(this, getResources().getString(R.string.no_internet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        // A first launch goes to language choice and skips the configuration download; every later
        // launch downloads with the saved language ID.
        if (PreferenceHelper.getInstance(this).isFirstLaunch())
            navigateToLanguageListScreen();
        else
            downloadConfig(PreferenceHelper.getInstance(this).getAppLanguageID());

        // Called on every start, after the launch path has been chosen.
        printHashKey();
    }


    /**
     * Logs a Base64 digest of each signing certificate of the app's package at debug level; a
     * failed package lookup, a missing digest algorithm or any other error is logged with a label
     * naming which catch caught it.
     */
    public void printHashKey() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.velvino.epg",PackageManager.GET_SIGNATURES);

            for (Signature signature:info.signatures) {
                // A new digest per signature, so each logged hash covers exactly one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("printHashKey:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("","printHashKey1()"+e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("","printHashKey2()"+e);
        } catch (Exception e) {
            Log.e("","printHashKey3()"+e);
        }
    }

    /**
     * Navigate to Language list screen
     * <2 sec delay - after delay navigating to another screen>
     */
    private void navigateToLanguageListScreen() {

        // SPALSH_TIME_OUT in millisecond
        int SPLASH_TIME_OUT = 2000;

        // Run the timer with SPLASH_TIME_OUT milliseconds
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        Intent intent = new Intent(LauncherActivity.this , ChangeLanguageActivity.class);
                        // Runs on the main thread's Handler two seconds after onCreate posted it.
                        startActivity(intent);
                        // The first-launch flag is cleared only once the language screen has
                        // opened, so leaving during the delay keeps the next start a first launch.
                        PreferenceHelper.getInstance(LauncherActivity.this).setFirstLaunch(false);
                        // Finishing removes the splash, so Back from the language screen does not
                        // return to it.
                        finish();
                    }
                },
                SPLASH_TIME_OUT);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // True only after the user went to location settings from the GPS prompt, which does not
        // itself continue the launch.
        if(mIsFromLocationSetting )
            downloadPersonalisation();

    }

    /**
     * Returns true only when Play services reports SUCCESS. A problem the user can fix shows
     * Google's resolution dialog, and any other problem finishes the activity; both return false,
     * so no registration service starts.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.d("Debug", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Method handles the api calling while app launched
     * @param language - language selected by the user
     */
    private void downloadConfig(String language) {

        if (!Network.isAvailable(getApplicationContext())) {

            Utility.showNoNetworkAlert(getApplicationContext());

        } else{

            // The listener runs later, so both callbacks check isFinishing to avoid opening
            // dialogs or screens from a closed splash.
            ConfigManager.getInstance().downloadConfiguration(LauncherActivity.this, language, new ConfigManager.ConfigDownloadListener() {

                @Override
                public void onConfigSuccess(Configuration configuration) {

                    if (!isFinishing() && configuration != null) {

                        // Stored globally first, because downloadPersonalisation reads the
                        // personalisation URL from this configuration.
                        ConfigManager.getInstance().setConfiguration(configuration);

                        try {

                            // GPS off: Enable opens location settings and leaves onResume to
                            // continue, while Cancel continues at once. GPS on: continue at once.
                            if (!mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                                Utility.showAlertDialog(LauncherActivity.this, getString(R.string.enable_gps),
                                        R.string.enable, R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Set before leaving, so the next onResume knows to start
                                        // the personalisation download.
                                        mIsFromLocationSetting = true;
                                        Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(locIntent);

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadPersonalisation();
                                    }
                                });
                            } else {
                                downloadPersonalisation();
                            }

                        }catch (Exception e){

                        }

                        // Runs straight after the GPS check, so push registration starts whether
                        // or not the prompt has been answered yet.
                        if (checkPlayServices()) {
                            Intent intent = new Intent(LauncherActivity.this, RegistrationIntentService.class);
                            startService(intent);
                        }
                    }
                }

                @Override
                public void onConfigFailed() {
                    // No alert once the activity is closing, since a dialog needs a live window.
                    if (isFinishing()) return;
                    showLaunchFailed();
                }
            });
        }
    }


    /**
     * Fetches personalisation and picks the next screen. A held notification always wins and opens
     * Home. Without one, saved preferences send a logged-in user to Home and anyone else to Login;
     * with no preferences set, Personalization opens.
     */
    private void downloadPersonalisation() {

        PersonalizationConnectionManager.getPersonalization(LauncherActivity.this,
                ConfigManager.getInstance().getConfiguration().getAccountItem("personalisation").url
                , new Response.Listener<Personalizations>() {
            @Override
            public void onResponse(Personalizations response) {


                if (!LauncherActivity.this.isFinishing()) {

                    // Stored for the next screen before it is started.
                    PersonalizationManager.getInstance().setPersonalization(response);

                    if (NotificationManager.getInstance().getNotification() != null)    //if notification exists in local variable

                        startActivity(new Intent(LauncherActivity.this, HomeActivity.class));  //navigate to HOME

                    else if (PreferenceHelper.getInstance(LauncherActivity.this).isUserPreferenceSet())   //simple navigation

                        startActivity(new Intent(LauncherActivity.this, Utility.isLoggedIn(LauncherActivity.this) ? HomeActivity.class : LoginActivity.class));
                    else   //Personalization need to be set

                        startActivity(new Intent(LauncherActivity.this, PersonalizationActivity.class));

                    // Finishing removes the splash, so Back from the chosen screen leaves the app
                    // instead of showing it again.
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Ignores errors that arrive after the activity began closing.
                if (LauncherActivity.this.isFinishing()) return;
                showLaunchFailed();
            }
        });

    }

    /**
     * The start could not download what it needs: says so and, as when offline, closes on OK.
     */
    private void showLaunchFailed() {
        Utility.showAlertDialog(this, getResources().getString(R.string.low_network_connectivity), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropped on destroy; the only other use is in the configuration callback, which first
        // checks isFinishing.
        mLocationManager = null;
    }

}
