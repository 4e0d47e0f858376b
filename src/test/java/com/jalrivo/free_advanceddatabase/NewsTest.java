/*
 * Tests the news screen opened from the drawer. It checks the rows built from the stub's news
 * data, the toast shown when the request fails, and a row that opens its link in a detail
 * fragment, which back leaves again.
 */
package com.jalrivo.free_advanceddatabase;

import static com.jalrivo.free_advanceddatabase.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

    @Test
    public void newsListsTheMatchingItems() throws Exception {
        startMain();
        drawer(R.id.nav_item_news);
        ListView news = list(main, R.id.news_list);
        assertEquals(2, news.getCount());
        View first = row(news, 0);
        assertEquals("Advanced Database courses open for spring", text(first, R.id.news_title));
        assertEquals("Campus Times", text(first, R.id.news_source));
        assertEquals("Universities add seats to their advanced database classes.", text(first, R.id.news_short_story));
        assertEquals(View.VISIBLE, first.findViewById(R.id.news_image).getVisibility());
        // GONE rather than INVISIBLE, so the second row's image takes no space.
        assertEquals(View.GONE, row(news, 1).findViewById(R.id.news_image).getVisibility());
    }

    @Test
    public void aFailedRequestEndsTheProgressWithAMessage() throws Exception {
        startMain();
        // Waiting for the unit list first lets the home requests finish before the stub stops, so
        // the news request is the one that fails.
        list(main, R.id.unit_list);
        stub.stop();
        drawer(R.id.nav_item_news);
        final NewsFragment news = (NewsFragment) shown();
        waitFor(() -> news.news_progressBar.getVisibility() == View.INVISIBLE);
        assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensItsLinkAndBackReturns() throws Exception {
        startMain();
        drawer(R.id.nav_item_news);
        row(list(main, R.id.news_list), 1).performClick();
        idle();
        NewsDetailFragment detail = (NewsDetailFragment) shown();
        // The detail fragment's web view must load row 1's own link.
        assertEquals("http://news.service.example/optimisers", shadowOf(detail.projectWebView).getLastLoadedUrl());
        // Back pops the detail fragment and shows the news list again.
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof NewsFragment);
    }
}
