package com.jalrivo.free_advanceddatabase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import stubservices.StubServices;

/** Starts the stub services as the HTTP proxy and MainActivity, as the app runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    StubServices stub;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void startStub() throws Exception {
        stub = new StubServices(new File("stubs/data"));
        stub.useAsProxy();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main;
    }

    /** Runs the main looper until the condition holds, as responses arrive. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    void drawer(int itemId) {
        MenuItem item = main.mNavigationView.getMenu().findItem(itemId);
        main.mNavigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list that the fragment in containerView shows, once it has rows. */
    ListView list(int id) throws Exception {
        final ListView list = (ListView) main.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
