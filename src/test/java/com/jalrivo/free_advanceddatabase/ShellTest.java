/*
 * Tests MainActivity's shell: the drawer opening only on first launch, and the invite, more-apps
 * and feedback items that start other activities. It also covers the store version check that asks
 * for an update, the exit dialog on back, home emptying the back stack, and the offline alert for
 * web pages.
 */
package com.jalrivo.free_advanceddatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ShellTest extends AppTest {
    /**
     * Address the stub records once it has served the store version request.
     */
    static final String STORE_VERSION = "store-version.example/tools/android-store-version/";

    @Test
    public void drawerOpensOnTheFirstLaunchOnly() {
        // Two launches in one test: the first must open the drawer, and the second, sharing the
        // same app state, must not.
        assertTrue(startMain().mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        assertFalse(startMain().mDrawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void inviteSharesTheStoreLink() {
        startMain();
        drawer(R.id.nav_item_invite);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the share intent, whose text must end with the app's store id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jalrivo.free_advanceddatabase"));
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        startMain();
        drawer(R.id.nav_item_moreApps);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev"));
    }

    @Test
    public void feedbackAsksForARatingThenOpensTheMail() {
        startMain();
        drawer(R.id.nav_item_feedback);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining the rating dialog opens the feedback dialog, whose neutral button starts the
        // mail chooser.
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please help us improve", shadowOf(feedback).getTitle());
        feedback.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Please write us something", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aHigherStoreVersionAsksForTheUpdate() throws Exception {
        // Setting the app's store version to 1.1 in the stub before launch makes the check find a
        // higher version.
        stub.data.get("store-version").put("com.jalrivo.free_advanceddatabase", "1.1");
        startMain();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Update Now !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void anEqualVersionOrNoneAsksNothing() throws Exception {
        startMain();
        // Waiting for the answer to be served keeps the null check from passing too early; equal
        // versions must show no dialog.
        waitForAnswer(STORE_VERSION);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With no entry for the app, the second launch must ask nothing either.
        stub.data.get("store-version").remove("com.jalrivo.free_advanceddatabase");
        stub.served.clear();
        startMain();
        waitForAnswer(STORE_VERSION);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        startMain();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No keeps the activity alive; a second back followed by yes finishes it.
        exit.findViewById(R.id.no_btn).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeFromTheDrawerEmptiesTheBackStack() {
        startMain();
        drawer(R.id.progress);
        // Home after Progress leaves nothing to pop, so back must show the exit dialog over the
        // home fragment.
        drawer(R.id.nav_item_home);
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof SubjectFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
    }

    @Test
    public void webPagesNeedAConnection() {
        startMain();
        goOffline();
        // Offline, each web item must show the alert and leave the home fragment in place.
        for (int item : new int[]{R.id.nav_Projects, R.id.nav_studymaterial, R.id.nav_apptitude}) {
            drawer(item);
            assertEquals("You are currently offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertTrue(shown() instanceof SubjectFragment);
        }
    }
}
