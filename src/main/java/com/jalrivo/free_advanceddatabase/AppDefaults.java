/*
 * Wraps one private SharedPreferences file, app_defaults, in static getters and setters. Every
 * call fetches the preferences from the Context it is given. Each setter writes one key with
 * apply, which returns before the write reaches disk.
 */
package com.jalrivo.free_advanceddatabase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: first launch, sign-in state and details, the notification count
 * and the topics already read.
 */
public class AppDefaults {
    /**
     * These public keys are passed to getUserDetail and setUserDetail; LoginActivity writes all
     * three.
     */
    public static final String USER_PROFILE_NAME = "user_profile_name";
    public static final String USER_PROFILE_EMAIL = "user_profile_email";
    public static final String USER_PROFILE_PIC_URI = "user_profile_pic_uri";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String ENTRY_STATUS = "entry_status";
    private static final String NOTIFICATION_COUNT = "notification_count";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_defaults", Context.MODE_PRIVATE);
    }

    public static void saveNotificationCount(Context context, int count) {
        preferences(context).edit().putInt(NOTIFICATION_COUNT, count).apply();
    }

    public static boolean getFirstLaunch(Context context) {
        // The default is true, so a fresh install reads as a first launch until setFirstLaunch
        // stores false.
        return preferences(context).getBoolean(FIRST_LAUNCH, true);
    }

    /** Marks the first launch as done. */
    public static void setFirstLaunch(Context context) {
        preferences(context).edit().putBoolean(FIRST_LAUNCH, false).apply();
    }

    public static boolean getEntryStatus(Context context) {
        // This reads false until LoginActivity stores true after a valid sign-in.
        return preferences(context).getBoolean(ENTRY_STATUS, false);
    }

    public static void setEntryStatus(Context context, boolean signedIn) {
        preferences(context).edit().putBoolean(ENTRY_STATUS, signedIn).apply();
    }

    public static String getUserDetail(Context context, String key) {
        // A detail that was never stored comes back as an empty string.
        return preferences(context).getString(key, "");
    }

    public static void setUserDetail(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getAlreadyReadTopic(Context context, String topicKey) {
        // Each topic has its own key, "read_" followed by the topic key; for example, topic key 12
        // is stored as read_12. A topic with no stored key counts as unread.
        return preferences(context).getBoolean("read_" + topicKey, false);
    }

    public static void setAlreadyReadTopic(Context context, boolean read, String topicKey) {
        preferences(context).edit().putBoolean("read_" + topicKey, read).apply();
    }
}
