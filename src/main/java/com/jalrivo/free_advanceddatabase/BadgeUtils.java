package com.jalrivo.free_advanceddatabase;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the count on the app's launcher icon through the badge broadcast that launchers listen to.
 */
public class BadgeUtils {

    public static void setBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", MainActivity.class.getName());
        context.sendBroadcast(intent);
    }

    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }
}
