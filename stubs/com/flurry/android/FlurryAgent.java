package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flurry analytics SDK, whose served versions lack init(Context, String). It
 * sends nothing anywhere: it records the key it was given, the events logged and the sessions
 * open.
 */
public class FlurryAgent {
    public static String apiKey;
    public static final List<String> events = new ArrayList<>();
    public static int openSessions;

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void logEvent(String event) {
        events.add(event);
    }

    public static void onStartSession(Context context) {
        openSessions++;
    }

    public static void onEndSession(Context context) {
        openSessions--;
    }
}
