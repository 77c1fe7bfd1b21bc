/*
 * Robolectric tests for the login screen and the screens it leads to: field checks, the server's
 * answers to login, sign up and forgot password, and skipping. login() takes a first launch
 * through language choice and personalisation so each test starts on the login screen. Dialogs are
 * dismissed with OK before the next attempt, and success is judged by the foreground activity and
 * Utility.isLoggedIn.
 */
package com.velvino.epg;

import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 29, 30, 33 and 34: login, skip, sign up and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * English is chosen, then Next and Skip end personalisation. No second Skip is tapped, so the
     * phone stays on the login screen.
     */
    private static Phone login() {
        return new Phone(System.out, null).launch(com.velvino.epg.common.ui.LauncherActivity.class)
                .tap("recycler_view/0").tap("English").tap("Next").tap("Skip");
    }

    @Test
    public void loginChecksTheFieldsThenTheServerAnswers() {
        // Each check is tried in turn: empty fields, a malformed email, a wrong password answered
        // by the server, then the right password.
        Phone phone = login().tap("Login");
        assertTrue(phone.shows("This field is mandatory."));
        phone.type("email_id", "asha").tap("Login");
        assertTrue(phone.shows("Please enter a valid email ID."));
        phone.type("email_id", "asha@example.com").type("password", "wrong").tap("Login");
        assertTrue(phone.shows("Invalid email or password"));
        phone.tap("OK").type("password", "secret1").tap("Login");
        assertEquals(HomeActivity.class, phone.current().getClass());
        assertTrue(Utility.isLoggedIn(phone.current()));
    }

    @Test
    public void skipGoesHomeWithoutAnAccount() {
        // Reaches Home with no logged-in account.
        Phone phone = login().tap("Skip");
        assertEquals(HomeActivity.class, phone.current().getClass());
        assertFalse(Utility.isLoggedIn(phone.current()));
    }

    @Test
    public void signUpCreatesAnAccountThatCanLogIn() {
        // The first email is one the server already knows, so sign up is refused. Only the email
        // is changed for the second try, and the new account then logs in with the password it was
        // created with.
        Phone phone = login().tap("Sign Up").type("name_wrapper", "Ravi Kumar").type("email_id", "asha@example.com")
                .type("password", "secret9").type("confirm_password", "secret9").type("phone_number_wrapper", "9876543210")
                .tap("sign_up_btn");
        assertTrue(phone.shows("already exists"));
        phone.tap("OK").type("email_id", "ravi@example.com").tap("sign_up_btn");
        assertTrue(phone.shows("Your account has been created"));
        phone.tap("OK").type("email_id", "ravi@example.com").type("password", "secret9").tap("Login");
        assertEquals(HomeActivity.class, phone.current().getClass());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        // The server's message names the unknown email. A known email gets the reset notice
        // instead.
        Phone phone = login().tap("Forgot Password").type("email_id", "nobody@example.com").tap("send_email");
        assertTrue(phone.shows("No account is registered with nobody@example.com"));
        phone.tap("OK").type("email_id", "asha@example.com").tap("send_email");
        assertTrue(phone.shows("A link to reset your password has been sent"));
    }

    @Test
    public void signUpStaysWhenTheScreenIsRecreated() {
        Phone phone = login().tap("Sign Up");
        phone.current().recreate();
        // Text from the sign up screen after recreation shows it was restored rather than replaced
        // by login.
        assertTrue(phone.settle().shows("Already have an account?"));
    }
}
