/*
 * Tests the web pages the drawer opens. Each loads its own address in a web view fragment, and
 * leaving one mid-load closes its progress dialog. The terms and privacy screens load theirs, and
 * the about screen shows the name and version.
 */
package com.jalrivo.free_advanceddatabase;

import static com.jalrivo.free_advanceddatabase.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class WebPagesTest extends AppTest {

    @Test
    public void eachPageLoadsItsOwnUrl() {
        startMain();
        // Items and page names are paired by index, so both arrays must keep the same length and
        // order.
        int[] items = {R.id.nav_Projects, R.id.nav_studymaterial, R.id.nav_apptitude};
        String[] pages = {"projects", "study-material", "aptitude"};
        for (int i = 0; i < items.length; i++) {
            drawer(items[i]);
            assertEquals("http://portal.example/" + pages[i] + "/", shadowOf(((ProjectMainFragment) shown()).projectWebView).getLastLoadedUrl());
        }
    }

    @Test
    public void leavingAPageWhileItLoadsClosesItsDialog() {
        startMain();
        drawer(R.id.nav_Projects);
        ProjectMainFragment page = (ProjectMainFragment) shown();
        // Calls the web view client's page start directly, raising the loading dialog without a
        // real load.
        shadowOf(page.projectWebView).getWebViewClient().onPageStarted(page.projectWebView, page.pageUrl, null);
        assertTrue(page.pDialog.isShowing());
        // Back while the dialog shows must dismiss it once the fragment leaves.
        main.onBackPressed();
        idle();
        assertFalse(page.pDialog.isShowing());
    }

    @Test
    public void termsAndPrivacyLoadTheirPages() {
        startMain();
        drawer(R.id.nav_item_terms);
        // Both activities keep their web view in a field named terms.
        assertEquals("http://www.site.example/pages/terms-and-conditions/", shadowOf(started(main, TermsAndCondetions.class).terms).getLastLoadedUrl());
        drawer(R.id.nav_item_privacy);
        assertEquals("http://www.site.example/pages/privacy-policy/", shadowOf(started(main, PrivacyPolicy.class).terms).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        startMain();
        drawer(R.id.nav_item_aboutus);
        AboutUsMainActivity about = started(main, AboutUsMainActivity.class);
        assertEquals("Advanced Database", text(about.getWindow().getDecorView(), R.id.about_app_name));
        assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.about_version));
    }
}
