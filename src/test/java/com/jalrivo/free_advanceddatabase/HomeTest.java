/*
 * Tests the home screen and a unit's topic list against the stub services' data. It covers unit
 * and topic rows, view counts, the colour a topic takes once opened and the history row it
 * records. It also checks the header ad that depends on its status, and how a failed topic request
 * ends the progress bar.
 */
package com.jalrivo.free_advanceddatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

public class HomeTest extends AppTest {
    /**
     * Address that waitForAnswer looks for in the stub's served record before the header ad is
     * checked.
     */
    static final String HEADER_ADS = "www.notes-server.example/webservice/rest.php";

    /**
     * Text of the TextView with that id inside the given view; other test classes import it.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the row background is a ColorDrawable; any other drawable throws ClassCastException
     * here.
     */
    int color(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void homeListsTheUnits() throws Exception {
        startMain();
        assertEquals(2, list(main, R.id.unit_list).getCount());
        assertEquals("Unit 2: Distributed databases", text(row(list(main, R.id.unit_list), 1), android.R.id.text1));
    }

    @Test
    public void aUnitListsItsTopicsWithTheirViews() throws Exception {
        startMain();
        TopicFragment topics = openUnit(1);
        assertEquals("Unit 2: Distributed databases", ((TextView) main.findViewById(R.id.notes_heading_text)).getText().toString());
        assertEquals(2, topics.topicAdapter.getCount());
        assertEquals("Fragmentation", text(topicRow(topics, 0), R.id.topic_list_item));
        assertEquals("64", text(topicRow(topics, 0), R.id.topic_views));
    }

    @Test
    public void aFailedTopicRequestEndsTheProgress() throws Exception {
        startMain();
        ListView units = list(main, R.id.unit_list);
        // Stopping the stub only after the units have loaded makes the topic request the one that
        // fails.
        stub.stop();
        click(units, 0);
        final TopicFragment topics = (TopicFragment) shown();
        waitFor(() -> topics.topic_progressBar.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aTopicOpensItsContentAndTurnsRead() throws Exception {
        startMain();
        TopicFragment topics = openUnit(0);
        // Unopened topics are blue; opening the first must turn only that row purple while the
        // second stays blue.
        assertEquals(ContextCompat.getColor(main, R.color.blue), color(topicRow(topics, 0)));
        topicRow(topics, 0).performClick();
        final TopicDetail detail = started(main, TopicDetail.class);
        waitFor(() -> detail.contentText.getText().toString().startsWith("A transaction is atomic"));
        assertEquals("ACID properties", text(detail.getWindow().getDecorView(), R.id.topic_detail_title));
        assertEquals(ContextCompat.getColor(main, R.color.purple), color(topicRow(topics, 0)));
        assertEquals(ContextCompat.getColor(main, R.color.blue), color(topicRow(topics, 1)));
        // The history record keeps the topic id as text, so 101 is compared as a string.
        assertEquals("101", new AlarmDBHelper(main).getAllHistory(main).get(0).get("topic_id"));
    }

    @Test
    public void theHeaderShowsAnAdOnlyWhenItsStatusIsOne() throws Exception {
        startMain();
        TopicFragment topics = openUnit(0);
        waitForAnswer(HEADER_ADS);
        assertEquals(View.VISIBLE, topics.adviewLayout.getVisibility());
        assertEquals("http://ads.notes-server.example/banner/7", shadowOf(topics.adWebview).getLastLoadedUrl());

        // Sets the first ad of subject 7 in the stub's data to status 0 and clears the served
        // record, so the second open waits for a fresh answer, which must hide the ad.
        JSONObject ad = stub.data.get("notes").getJSONObject("subjects").getJSONObject("7").getJSONArray("ads").getJSONObject(0);
        ad.put("status", "0");
        stub.served.clear();
        main.onBackPressed();
        topics = openUnit(0);
        waitForAnswer(HEADER_ADS);
        assertEquals(View.GONE, topics.adWebview.getVisibility());
    }
}
