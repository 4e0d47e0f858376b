package com.jalrivo.free_advanceddatabase;

import android.widget.ListView;

import org.junit.Test;

/**
 * The README's start command, not a test: starts the stub services, then the real MainActivity
 * under Robolectric, and prints what the home screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        startMain();
        ListView units = list(main, R.id.unit_list);
        System.out.println(main.getString(R.string.app_name) + " (drawer open: " + main.mDrawerLayout.isDrawerOpen(android.view.Gravity.LEFT) + ")");
        for (int i = 0; i < units.getCount(); i++) {
            System.out.println("  " + HomeTest.text(row(units, i), android.R.id.text1));
        }
    }
}
