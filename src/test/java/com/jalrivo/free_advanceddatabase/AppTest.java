package com.jalrivo.free_advanceddatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubservices.StubServices;

/** Starts the stub services as the HTTP proxy, then MainActivity as the app starts it. */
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

    /** Takes MainActivity through onPause and onResume, as when the user comes back to it. */
    void comeBack() {
        controller.pause().resume();
        idle();
    }

    /** Follows MainActivity's restart of itself. */
    void restarted() {
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        main = controller.get();
    }

    /** Runs the main looper, as responses arrive, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Waits until the stub has answered the address, and the app has had the answer. */
    void waitForAnswer(final String address) throws Exception {
        waitFor(() -> stub.served.contains(address));
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void drawer(int itemId) {
        main.mNavigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** The list of that id on the screen, once it has rows. */
    ListView list(Activity activity, int id) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** Builds the activity that the given one started last, after checking its class. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Opens the unit at that position from the home screen, and waits for its topics. */
    TopicFragment openUnit(int position) throws Exception {
        click(list(main, R.id.unit_list), position);
        final TopicFragment topics = (TopicFragment) shown();
        waitFor(() -> topics.topicAdapter.getCount() > 0);
        return topics;
    }

    /** The topic's row as the list shows it, under its header. */
    static View topicRow(TopicFragment topics, int position) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return topics.topicList.getChildAt(position + 1);
    }
}
