/*
 * Robolectric tests that drive the app through Phone, the same driver PhoneRun uses, from the
 * login screen onward. Most tests chain three helpers: loginScreen stores the launch flags and
 * then starts the launcher, profile logs in or skips and then opens the profile from the menu, and
 * addOrbit saves an operator on top of that. Tests check the current activity class, the visible
 * texts, the latest toast and the values stored in PreferenceHelper. The static online switch and
 * its saved NetworkInfo are shared across tests, so each test turns the network off before turning
 * it on again.
 */
package com.velvino.epg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.ui.WebViewActivity;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.personalization.ui.PersonalizationActivity;
import com.velvino.epg.profile.dto.FBRequestBody;
import com.velvino.epg.profile.dto.Profile;
import com.velvino.epg.profile.ui.GooglePlusManager;
import com.velvino.epg.profile.ui.LoginActivity;
import com.velvino.epg.profile.ui.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31, 32, 35-40 and 43: social logins, the profile, photo, operators, recharge, logout, web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Looked up again on every call against the Robolectric application, so tests read the same
     * stored values the app writes.
     */
    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A later launch (language and personalisation chosen) on the login screen. */
    private static Phone loginScreen() {
        // No screens directory is passed, unlike PhoneRun.
        Phone phone = new Phone(System.out, null);
        // Both flags are written before launch so LauncherActivity reads them as it starts.
        prefs().setFirstLaunch(false);
        prefs().setUserPreference(true);
        return phone.launch(LauncherActivity.class);
    }

    /** Logged in as Asha (or not), on the profile page. */
    private static Phone profile(boolean login) {
        Phone phone = loginScreen();
        if (login) {
            // Every Phone call returns the phone, which is what allows these chains.
            phone.type("email_id", "asha@example.com").type("password", "secret1").tap("Login");
        } else {
            phone.tap("Skip");
        }
        return phone.tap("menu_btn").tap("You");
    }

    /** Adds Orbit TV (subscriber id typed before the operator is picked) as the primary operator and saves. */
    private static Phone addOrbit(Phone phone) {
        // Save leaves the phone on the profile page, where callers then look for the subscriber id
        // and the pack.
        return phone.tap("Edit profile").tap("Add DTH operator").type("operator_id", "300123").tap("dth_logo")
                .tap("Orbit TV").tap("Add").tap("Primary").tap("Save");
    }

    @Test
    public void facebookLoginSignsInTheLocalIdentity() {
        Phone phone = loginScreen().tap("fb_login_button");
        assertEquals(HomeActivity.class, phone.current().getClass());
        assertTrue(prefs().getProfilePic().endsWith("/img/facebook-user.png"));
        phone.tap("menu_btn").tap("You");
        assertTrue(phone.shows("Asha Rao"));
        assertTrue(phone.shows("Logged in as asha.rao@example.com"));
    }

    @Test
    public void googleLoginSignsInTheLocalIdentity() {
        Phone phone = loginScreen().tap("gp_login_button");
        assertEquals(HomeActivity.class, phone.current().getClass());
        phone.tap("menu_btn").tap("You");
        assertTrue(phone.shows("Asha Rao"));
        assertTrue(phone.shows("Logged in as asha.rao@example.com"));
        assertTrue(prefs().getProfilePic().endsWith("/img/google-user.png"));
    }

    @Test
    public void profileShowsTheAccountFromTheServer() {
        Phone phone = profile(true);
        assertEquals(ProfileActivity.class, phone.current().getClass());
        // containsAll ignores order and any other texts on the screen.
        assertTrue(phone.texts().containsAll(Arrays.asList("Asha Rao", "asha@example.com",
                "Logged in as asha@example.com", "App language", "English", "Logout")));
    }

    @Test
    public void editedNameAndEmailAreSavedAfterThePrompt() {
        // Pressing back with unsaved edits raises the save prompt. The test then reopens the
        // profile from the menu so the assertions read the stored values, not the fields still
        // being edited.
        Phone phone = profile(true).type("title", "Asha R").type("sub_title", "asha.r@example.com").back();
        assertTrue(phone.shows("Do you want to save your changes?"));
        phone.tap("OK").tap("menu_btn").tap("You");
        assertTrue(phone.shows("Logged in as asha.r@example.com"));
        assertTrue(phone.shows("Asha R"));
    }

    @Test
    public void photoFromCameraAndGalleryIsUploadedAndShown() {
        // Each upload for account u1 gets the next number, so the camera photo ends in u1-1 and
        // the gallery photo in u1-2.
        Phone phone = profile(true).tap("image_view").tap("Take a photo").photo();
        assertTrue(prefs().getProfilePic().endsWith("/user/photo/u1-1.png"));
        phone.tap("Edit profile").tap("image_view").tap("Choose from gallery").photo().back();
        assertTrue(prefs().getProfilePic().endsWith("/user/photo/u1-2.png"));
    }

    @Test
    public void primaryOperatorIsSavedAndNumbersTheChannels() {
        Phone phone = addOrbit(profile(true));
        assertTrue(phone.shows("300123"));
        assertTrue(phone.shows("Basic pack"));
        assertEquals(2, prefs().getPrimaryOperatorId());
        // Channel numbers in the guide come from the operator just made primary.
        phone.back().tap("menu_btn").tap("TV Guide");
        assertTrue(phone.shows("Ch No 302"));
    }

    @Test
    public void menuRechargeLogsInFirstAndCancelLeavesUnsaved() {
        // Recharge is scrolled into view before it is tapped. Logging in from the recharge entry
        // lands on the profile's operator editor.
        Phone phone = loginScreen().tap("Skip").tap("menu_btn").scrollTo("Recharge").tap("Recharge")
                .type("email_id", "asha@example.com").type("password", "secret1").tap("Login");
        assertTrue(phone.texts().containsAll(Arrays.asList("Asha Rao", "Add DTH operator", "No DTH operator added")));
        // The operator is added but never saved, and Cancel at the prompt discards it and returns
        // home.
        phone.tap("Add DTH operator").type("operator_id", "300123").tap("dth_logo").tap("Orbit TV").tap("Add")
                .back().tap("Cancel");
        assertEquals(HomeActivity.class, phone.current().getClass());
    }

    @Test
    public void rechargeNeedsAnAmountAndIsNotPaid() {
        // The first tap leaves the amount empty, so a toast is expected instead of a payment page.
        Phone phone = addOrbit(profile(true)).tap("Recharge").tap("recharge_btn").tap("Recharge with Paytm");
        assertEquals("Please enter the recharge amount.", ShadowToast.getTextOfLatestToast());
        phone.type("txt_recharge_amount", "250").tap("Recharge with Paytm");
        assertEquals(WebViewActivity.class, phone.current().getClass());
        assertTrue(phone.shows("the recharge of Rs 250 for Orbit TV subscriber 300123 was not paid"));
    }

    @Test
    public void logoutThenSkipThenLoginAgainFromTheProfile() {
        Phone phone = profile(true).tap("Logout").tap("OK");
        assertEquals(LoginActivity.class, phone.current().getClass());
        phone.tap("Skip");
        assertFalse(Utility.isLoggedIn(phone.current()));
        assertTrue(phone.shows("Login"));
        assertFalse(phone.shows("Logout"));
        phone.tap("Login").type("email_id", "asha@example.com").type("password", "secret1").tap("Login");
        assertEquals(ProfileActivity.class, phone.current().getClass());
        assertTrue(phone.texts().containsAll(Arrays.asList("Asha Rao", "Logged in as asha@example.com")));
        // Null means no toast appeared anywhere in this test's logout and login-again flow.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPrivacyAndTermsOpenInTheWebView() {
        Phone phone = profile(false);
        // Each row holds the profile label, the path under the local pages URL, and a text
        // expected on that page. back returns to the profile before the next row is tapped.
        String[][] pages = {{"Feedback", "feedback", "Send"}, {"Privacy Policy", "privacy", "We do not sell"},
                {"Terms and Conditions", "terms", "programme times"}};
        for (String[] p : pages) {
            phone.tap(p[0]);
            assertEquals(WebViewActivity.class, phone.current().getClass());
            assertTrue(phone.texts().containsAll(Arrays.asList(p[0], "http://localhost:8089/pages/" + p[1])));
            assertTrue(phone.shows(p[2]));
            phone.back();
        }
    }

    @Test
    public void refusedEditsAndOperatorsChangeNothing() {
        // The malformed email is refused when OK is pressed, and reopening the profile shows the
        // old address is kept.
        Phone phone = profile(true).type("sub_title", "not-an-email").back().tap("OK");
        assertEquals("Failed to update profile", ShadowToast.getTextOfLatestToast());
        phone.tap("menu_btn").tap("You");
        assertTrue(phone.shows("Logged in as asha@example.com"));
        // Add is tried first with no operator and then with an operator but no subscriber id, and
        // each attempt gives its own toast.
        phone.tap("Edit profile").tap("Add DTH operator").tap("Add");
        assertEquals("Please select your DTH operator.", ShadowToast.getTextOfLatestToast());
        phone.tap("dth_logo").tap("Nova Digital").tap("Add");
        assertEquals("Please enter your subscriber ID.", ShadowToast.getTextOfLatestToast());
        phone.back();
        assertTrue(phone.shows("No DTH operator added"));
    }

    /**
     * Holds the network that was active when the last online(false) ran.
     */
    private static NetworkInfo sNetwork;

    /** Switches the phone's network off, or on again. */
    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going off saves the current network and going on restores the saved one. An online(true)
        // with nothing saved sets null, which leaves the phone offline.
        sNetwork = on ? sNetwork : cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? sNetwork : null);
    }

    @Test
    public void profileAndSocialBodiesKeepTheirValues() {
        Profile profile = new Gson().fromJson("{\"validity\":\"31 Dec\",\"current_package\":\"Basic pack\",\"id\":\"u1\","
                + "\"operators\":[{\"title\":\"Orbit TV\"}],\"user_operator\":[{\"subscriber_id\":\"300123\"}]}", Profile.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(profile, 0);
        // The string written after the profile must come back intact as "next", which shows
        // Profile reads back exactly as many values as it wrote.
        parcel.writeString("next");
        parcel.setDataPosition(0);
        Profile read = parcel.readParcelable(Profile.class.getClassLoader());
        assertEquals(Arrays.asList("31 Dec", "Basic pack", "u1", "Orbit TV", "300123", "next"), Arrays.asList(read.validity,
                read.currentPackage, read.id, read.operators.get(0).title, read.user_operator.get(0).subscriber_id, parcel.readString()));
        // The JSON number is expected to arrive in mobileNumber as the digit string.
        assertEquals("9876543210", new Gson().fromJson("{\"mobileNumber\":9876543210}", FBRequestBody.class).mobileNumber);
    }

    @Test
    public void offlineSocialSignInAndFailedGoogleSignInLeaveNoSpinner() {
        Phone phone = loginScreen();
        online(false);
        // Offline, the Facebook tap shows an alert, and after OK no dialog may remain.
        phone.tap("fb_login_button").tap("OK");
        assertNull(phone.dialog());
        online(true);
        // Sign-in is repeated around a sign-out, and the final clearData and signIn have no
        // assertion, so they only need to run without throwing.
        GooglePlusManager google = GooglePlusManager.getInstance(phone.current());
        google.signIn();
        phone.settle();
        google.signOut();
        google.signIn();
        assertNull(phone.settle().dialog());
        google.clearData();
        google.signIn();
    }

    @Test
    public void rechargeScreenOpenedOfflineIgnoresAddAndSave() {
        Phone phone = loginScreen().type("email_id", "asha@example.com").type("password", "secret1").tap("Login");
        online(false);
        // The extra opens the profile straight on recharge while offline, and OK dismisses the
        // prompt that follows. Add and Save are tapped either side of going online, and the screen
        // must stay put with no dialog left.
        phone.launch(new Intent(phone.current(), ProfileActivity.class).putExtra("navigate_to_recharge", true))
                .tap("OK").tap("Add DTH operator");
        online(true);
        phone.tap("Save");
        assertEquals(ProfileActivity.class, phone.current().getClass());
        assertNull(phone.dialog());
    }

    @Test
    public void profileKeepsItsScreenOnRecreateAndReadsItsNewestIntent() {
        Phone phone = profile(true).tap("Edit profile");
        // Recreating the activity checks that the edit screen, with its Add DTH operator entry,
        // survives.
        phone.current().recreate();
        assertTrue(phone.settle().shows("Add DTH operator"));
        Activity profile = phone.back().current();
        // The recharge intent is delivered to the live profile activity, and after back the
        // activity finishing shows that this newest intent was the one read.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(profile,
                new Intent(profile, ProfileActivity.class).putExtra("navigate_to_recharge", true));
        phone.settle().back();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void anActionPickedAtTheSavePromptRunsOnce() {
        // The name edit makes Preferences raise the save prompt, and OK continues to
        // personalisation. Back on the profile, restoring the name and choosing action_edit must
        // not rerun that earlier choice.
        Phone phone = profile(true).type("title", "Asha R").tap("Preferences").tap("OK");
        assertEquals(PersonalizationActivity.class, phone.current().getClass());
        phone.back().type("title", "Asha Rao").menu("action_edit");
        assertEquals(ProfileActivity.class, phone.current().getClass());
    }
}
