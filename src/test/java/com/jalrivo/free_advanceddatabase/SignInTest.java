/*
 * Tests signing in from the drawer header. A guest reaches a sign-in screen that checks name and
 * email, and a valid login shows the user in the header along with a sign-out item. Signing out
 * restores the guest and clears the stored name.
 */
package com.jalrivo.free_advanceddatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {

    /**
     * Opens the login activity from the header name, fills both fields and presses login, then
     * returns the activity for checks.
     */
    LoginActivity login(String name, String email) {
        main.user_name.performClick();
        LoginActivity login = started(main, LoginActivity.class);
        login.nameText.setText(name);
        login.emailText.setText(email);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    boolean signOutShown() {
        return main.mNavigationView.getMenu().findItem(R.id.nav_item_signout).isVisible();
    }

    @Test
    public void aGuestIsAskedToSignIn() {
        startMain();
        assertEquals("Guest User", main.user_name.getText().toString());
        assertFalse(signOutShown());
        assertTrue(login("Ada", "ada@mail.example").isFinishing());
    }

    @Test
    public void signingInShowsTheUser() {
        startMain();
        login("Ada", "ada@mail.example");
        // Pause and resume stand for coming back from the login screen before the header is read.
        comeBack();
        assertEquals("Ada", main.user_name.getText().toString());
        assertEquals("ada@mail.example", main.user_email.getText().toString());
        assertTrue(signOutShown());
    }

    @Test
    public void aBlankNameOrABadEmailIsRefused() {
        startMain();
        // A name of only a space is refused; the second attempt must refuse an empty email and no
        // longer flag the name.
        LoginActivity login = login(" ", "ada@mail.example");
        assertNotNull(login.nameText.getError());
        login = login("Ada", "");
        assertNotNull(login.emailText.getError());
        assertNull(login.nameText.getError());
        assertFalse(login.isFinishing());
        // Neither refused attempt may store a signed-in entry status.
        assertFalse(AppDefaults.getEntryStatus(main));
    }

    @Test
    public void signOutPutsTheGuestBack() {
        startMain();
        login("Ada", "ada@mail.example");
        comeBack();
        drawer(R.id.nav_item_signout);
        assertEquals("Guest User", main.user_name.getText().toString());
        Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isSignOut", false));
        // Runs the sign-out intent through LoginActivity, whose handling must clear the stored
        // name.
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals("", AppDefaults.getUserDetail(main, AppDefaults.USER_PROFILE_NAME));
        comeBack();
        assertFalse(signOutShown());
    }
}
