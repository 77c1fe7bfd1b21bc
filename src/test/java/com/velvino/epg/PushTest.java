/*
 * Runs the app under Robolectric through a Phone helper and checks both the screens it reaches and
 * what a local stub server holds for this device afterwards. setUp gives every test the same
 * starting state; each test then launches a screen, delivers a push, or taps through menus. Token
 * registration is checked against both local preferences and the server copy. A push payload is
 * followed from notification, through its tap, to the movie detail screen, and the app's own push
 * store must be empty afterwards. Click-stream events are read back from the server and the app's
 * log, and a null or empty push must post nothing.
 */
package com.velvino.epg;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.profile.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 44-46: push registration, push message to notification to content, click-stream analytics. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The detail URL carried in the push payload; the opened detail screen must receive exactly
     * this string as its url extra.
     */
    private static final String MOVIE = "http://localhost:8089/detail/movies/m1";

    private Application mApp;
    /**
     * The tests drive the app through its launch, tap, back and current calls, always on the
     * instance made in setUp.
     */
    private Phone mPhone;

    /** A later launch (language and personalisation chosen), not logged in. */
    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mPhone = new Phone(System.out, null);
        // Both flags are set before any launch, so LauncherActivity goes straight to
        // LoginActivity, as the first test asserts. SearchTest starts from a fresh state and taps
        // through language and two Skip screens instead.
        PreferenceHelper.getInstance(mApp).setFirstLaunch(false);
        PreferenceHelper.getInstance(mApp).setUserPreference(true);
    }

    @Test
    public void launchRegistersThePushTokenWithTheServerAndStoresIt() throws IOException {
        mPhone.launch(LauncherActivity.class);
        // The assertions rely on getToken returning the same token for a second call with the same
        // sender id and scope.
        String token = InstanceID.getInstance(mApp).getToken(mApp.getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        assertEquals(LoginActivity.class, mPhone.current().getClass());
        assertEquals(token, PreferenceHelper.getInstance(mApp).getGcmToken());
        // Reading the server's copy through serverGet proves that launch posted the token, not
        // only stored it in preferences.
        assertEquals(token, serverGet("gcm_token").get("token").getAsString());
    }

    @Test
    public void tappedPushOpensItsContentOnce() {
        // The payload is a JSON string; its title must become the notification's android.title
        // extra and its url the detail screen's url extra.
        mPhone.receivePush("{\"title\":\"River Road tonight\",\"content\":\"At 9 PM\",\"url\":\"" + MOVIE + "\",\"type\":\"movie\"}");
        StatusBarNotification[] shown = mPhone.notifications();
        assertEquals(1, shown.length);
        assertEquals("River Road tonight", shown[0].getNotification().extras.getString("android.title"));
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-null channel means the app registered the channel id the notification names, which
        // Android 8 and later require before a notification is shown.
        assertNotNull(manager.getNotificationChannel(shown[0].getNotification().getChannelId()));

        mPhone.tapNotification();
        assertEquals(MoviesDetailActivity.class, mPhone.current().getClass());
        assertEquals(MOVIE, mPhone.current().getIntent().getStringExtra("url"));
        // Tapping must also cancel the notification, so none remain afterwards.
        assertEquals(0, mPhone.notifications().length);
        // Back home and reloading the home sections does not open it again.
        mPhone.back().tap("menu_btn").tap("Home");
        assertEquals(HomeActivity.class, mPhone.current().getClass());
        // Fully qualified because the import binds NotificationManager to Android's class; this is
        // the app's push store, which must hold no pending notification once it has been opened.
        assertNull(com.velvino.epg.push.NotificationManager.getInstance().getNotification());
    }

    @Test
    public void leavingAScreenAndChangingTabsPostTheClickStream() throws IOException {
        // The first Skip leaves the login screen; Shows and then Drama produce the leave-home and
        // tab-change events checked below.
        mPhone.launch(LauncherActivity.class).tap("Skip").tap("menu_btn").tap("Shows").tap("Drama");
        boolean leftHome = false;
        boolean changedTab = false;
        // The server returns every event posted for this device; each flag ORs over all of them,
        // so order and extra events do not matter.
        for (JsonElement e : serverGet("click_stream").getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            leftHome |= event.get("page").getAsInt() == 100 && "HOME".equals(event.get("label").getAsString());
            // The title matched is All, not Drama, though Drama was the tab tapped.
            changedTab |= event.get("page").getAsInt() == 200 && event.get("acttype").getAsInt() == 2
                    && "shows".equals(event.get("type").getAsString()) && "All".equals(event.get("title").getAsString());
        }
        assertTrue(leftHome);
        assertTrue(changedTab);
        boolean tracked = false;
        // ShadowLog keeps Robolectric's Log calls by tag; some message under this tag must report
        // the SHOW_LISTING transition with action GENRE_SHOWS.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.velvino.epgEPGApplication")) {
            tracked |= item.msg.contains("SHOW_LISTING -> SHOW_LISTING, action=GENRE_SHOWS");
        }
        assertTrue(tracked);
    }

    @Test
    public void pushWithoutAMessagePostsNothing() {
        // receivePush returns the Phone, so a missing message and then an empty one are delivered
        // in turn.
        mPhone.receivePush(null).receivePush("");
        assertEquals(0, mPhone.notifications().length);
    }

    /** What the server keeps for this device (the app's own configuration names the endpoint). */
    private JsonObject serverGet(String key) throws IOException {
        // The endpoint comes from the app's loaded configuration under the given account key,
        // which is why both callers launch the app before calling this.
        URL url = new URL(ConfigManager.getInstance().getConfiguration().getAccountItem(key).url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Sends the device id the app itself uses, so the reply is the data stored for this
        // device.
        connection.setRequestProperty("deviceid", Utility.getDeviceID(mApp));
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // A reply that is not a JSON object makes getAsJsonObject throw, which fails the test.
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
