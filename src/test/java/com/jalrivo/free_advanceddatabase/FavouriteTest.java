/*
 * Tests the favourites screen through the running app. Topics marked from their detail screens are
 * listed in the drawer's favourites view, and unmarking one drops it once the app is returned to.
 * With nothing marked, an empty label shows.
 */
package com.jalrivo.free_advanceddatabase;

import static com.jalrivo.free_advanceddatabase.HomeTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class FavouriteTest extends AppTest {

    @Test
    public void markedTopicsAreListedUntilUnmarked() throws Exception {
        startMain();
        TopicFragment topics = openUnit(1);
        // Marks the first two topics of the second unit, each through its own detail activity.
        for (int position = 0; position < 2; position++) {
            topicRow(topics, position).performClick();
            started(main, TopicDetail.class).favouriteBtn.performClick();
        }
        drawer(R.id.nav_item_fav);
        ListView favourites = list(main, R.id.item_list);
        assertEquals(2, favourites.getCount());
        assertEquals("Two-phase commit", text(row(favourites, 1), android.R.id.text1));

        click(favourites, 0);
        final TopicDetail detail = started(main, TopicDetail.class);
        waitFor(() -> detail.contentText.getText().toString().startsWith("A relation is split"));
        assertEquals("Remove from Favourites", detail.favouriteBtn.getText().toString());
        detail.favouriteBtn.performClick();
        // Pausing and resuming stands for coming back from the detail screen; after that the list
        // must hold one row.
        comeBack();
        assertEquals(1, list(main, R.id.item_list).getCount());
        assertEquals("Two-phase commit", text(row(favourites, 0), android.R.id.text1));
    }

    @Test
    public void noFavouritesSaysSo() {
        startMain();
        drawer(R.id.nav_item_fav);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_label).getVisibility());
        assertEquals("No favourite topics yet", text(main.getWindow().getDecorView(), R.id.empty_label));
    }
}
