/*
 * Handles the broadcast scheduled through alarmIntent. It posts a notification keyed by the topic
 * id, saves the notification's text and time to the notification table, and deletes the topic's
 * reminder row. SetNotification and RemindFragment both build their pending intent through
 * alarmIntent, so what one sets the other can cancel.
 */
package com.jalrivo.free_advanceddatabase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.text.DateFormat;
import java.util.Date;

/**
 * A reminder's alarm: posts a notification for its topic, stores it for NotificationFragment and
 * removes the reminder, which has fired.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminders";

    /** The alarm of a topic's reminder; the same for setting and cancelling it. */
    public static PendingIntent alarmIntent(Context context, int topicId, String topicName) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        // The request code is the topic id, so each topic gets its own pending intent. Building it
        // again for the same topic matches the one already set, which AlarmManager.cancel relies
        // on. FLAG_UPDATE_CURRENT refreshes the extras, such as a changed topic name.
        return PendingIntent.getBroadcast(context, topicId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is -1 only if the extra is missing. In that case -1 is used as both the
        // notification id and the reminder id to delete.
        int topicId = intent.getIntExtra("topic_id", -1);
        String text = "Time to study " + intent.getStringExtra("topic_name");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O onward. Creating a channel whose id
        // already exists reuses that channel, so this call can repeat on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Because the notification id is the topic id, a later alarm for the same topic replaces
        // that topic's earlier notification instead of stacking a new one.
        manager.notify(topicId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .build());
        AlarmDBHelper alarmDB = new AlarmDBHelper(context);
        // The date is formatted in the device's default date-time style at the moment the alarm
        // fires.
        alarmDB.insertNotification(text, DateFormat.getDateTimeInstance().format(new Date()));
        alarmDB.deleteReminder(topicId);
    }
}
