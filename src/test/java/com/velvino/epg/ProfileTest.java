package com.velvino.epg;

import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.ui.WebViewActivity;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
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
import static org.junit.Assert.assertTrue;

/** Jobs 31, 32, 35-40 and 43: social logins, the profile, photo, operators, recharge, logout, web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A later launch (language and personalisation chosen) on the login screen. */
    private static Phone loginScreen() {
        Phone phone = new Phone(System.out, null);
        prefs().setFirstLaunch(false);
        prefs().setUserPreference(true);
        return phone.launch(LauncherActivity.class);
    }

    /** Logged in as Asha (or not), on the profile page. */
    private static Phone profile(boolean login) {
        Phone phone = loginScreen();
        if (login) {
            phone.type("email_id", "asha@example.com").type("password", "secret1").tap("Login");
        } else {
            phone.tap("Skip");
        }
        return phone.tap("menu_btn").tap("You");
    }

    /** Adds Orbit TV (subscriber id typed before the operator is picked) as the primary operator and saves. */
    private static Phone addOrbit(Phone phone) {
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
        assertTrue(phone.texts().containsAll(Arrays.asList("Asha Rao", "asha@example.com",
                "Logged in as asha@example.com", "App language", "English", "Logout")));
    }

    @Test
    public void editedNameAndEmailAreSavedAfterThePrompt() {
        Phone phone = profile(true).type("title", "Asha R").type("sub_title", "asha.r@example.com").back();
        assertTrue(phone.shows("Do you want to save your changes?"));
        phone.tap("OK").tap("menu_btn").tap("You");
        assertTrue(phone.shows("Logged in as asha.r@example.com"));
        assertTrue(phone.shows("Asha R"));
    }

    @Test
    public void photoFromCameraAndGalleryIsUploadedAndShown() {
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
        phone.back().tap("menu_btn").tap("TV Guide");
        assertTrue(phone.shows("Ch No 302"));
    }

    @Test
    public void menuRechargeLogsInFirstAndCancelLeavesUnsaved() {
        Phone phone = loginScreen().tap("Skip").tap("menu_btn").scrollTo("Recharge").tap("Recharge")
                .type("email_id", "asha@example.com").type("password", "secret1").tap("Login");
        assertTrue(phone.texts().containsAll(Arrays.asList("Asha Rao", "Add DTH operator", "No DTH operator added")));
        phone.tap("Add DTH operator").type("operator_id", "300123").tap("dth_logo").tap("Orbit TV").tap("Add")
                .back().tap("Cancel");
        assertEquals(HomeActivity.class, phone.current().getClass());
    }

    @Test
    public void rechargeNeedsAnAmountAndIsNotPaid() {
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
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPrivacyAndTermsOpenInTheWebView() {
        Phone phone = profile(false);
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
        Phone phone = profile(true).type("sub_title", "not-an-email").back().tap("OK");
        assertEquals("Failed to update profile", ShadowToast.getTextOfLatestToast());
        phone.tap("menu_btn").tap("You");
        assertTrue(phone.shows("Logged in as asha@example.com"));
        phone.tap("Edit profile").tap("Add DTH operator").tap("Add");
        assertEquals("Please select your DTH operator.", ShadowToast.getTextOfLatestToast());
        phone.tap("dth_logo").tap("Nova Digital").tap("Add");
        assertEquals("Please enter your subscriber ID.", ShadowToast.getTextOfLatestToast());
        phone.back();
        assertTrue(phone.shows("No DTH operator added"));
    }
}
