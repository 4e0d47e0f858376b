/*
 * Tests the progress screen, which lists the topics viewed. It covers the two rows recorded by
 * opening two topics, and ticking rows after a long press so they can be deleted. It also covers
 * deleting all, and opening a topic only while a network is connected.
 */
package com.jalrivo.free_advanceddatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProgressTest extends AppTest {

    /** Opens the first two topics of the first unit, then Progress. */
    ListView progressAfterTwoTopics() throws Exception {
        // The long-press flag is static and outlives any activity, so each test starts with it
        // cleared.
        ProgressFragment.isLongPressed = false;
        startMain();
        TopicFragment topics = openUnit(0);
        topicRow(topics, 0).performClick();
        topicRow(topics, 1).performClick();
        drawer(R.id.progress);
        return list(main, R.id.history_list);
    }

    @Test
    public void progressListsTheTopicsViewed() throws Exception {
        ListView history = progressAfterTwoTopics();
        assertEquals(2, history.getCount());
        assertEquals("Two-phase locking", HomeTest.text(row(history, 1), R.id.history_name));
        // Before any long press the tick boxes stay hidden.
        assertEquals(View.GONE, row(history, 0).findViewById(R.id.history_check).getVisibility());
    }

    @Test
    public void aLongPressLetsTheTickedOnesBeDeleted() throws Exception {
        ListView history = progressAfterTwoTopics();
        // Calls the list's long-click listener directly, as a long press on row 0 would.
        history.getOnItemLongClickListener().onItemLongClick(history, row(history, 0), 0, 0);
        View first = row(history, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.history_check).getVisibility());
        first.findViewById(R.id.history_check).performClick();
        main.findViewById(R.id.deleteSelected).performClick();
        // Deleting restarts MainActivity, so the next list comes from the restarted instance.
        restarted();
        drawer(R.id.progress);
        history = list(main, R.id.history_list);
        assertEquals(1, history.getCount());
        // Row 0 was ticked and deleted, so only the second topic viewed remains.
        assertEquals("Two-phase locking", HomeTest.text(row(history, 0), R.id.history_name));
    }

    @Test
    public void deleteAllLeavesNoHistory() throws Exception {
        progressAfterTwoTopics();
        main.findViewById(R.id.deleteAll).performClick();
        restarted();
        drawer(R.id.progress);
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView4).getVisibility());
        assertEquals("No History available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicOpensOnlyWhenOnline() throws Exception {
        ListView history = progressAfterTwoTopics();
        click(history, 1);
        // The topic id travels as the job_id extra of the started intent.
        assertEquals("102", shadowOf(main).getNextStartedActivity().getStringExtra("job_id"));
        // Clears the queue so the null check below sees only what the offline click starts.
        shadowOf(main).clearNextStartedActivities();
        goOffline();
        click(history, 1);
        assertEquals("You are offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
