/*
 * Tests study reminders. A topic's reminder button leads to a time picker that schedules an alarm,
 * and a second press reports the alarm and shows the reminders list. A reminder can be rescheduled
 * or deleted, and a fired alarm becomes a notification that the drawer counts and lists.
 */
package com.jalrivo.free_advanceddatabase;

import static com.jalrivo.free_advanceddatabase.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderTest extends AppTest {

    /**
     * Robolectric shadow of the alarm service, whose scheduled alarms the tests read and fire.
     */
    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    /** Sets a reminder for the first topic through its reminder button. */
    TopicFragment remindFirstTopic(int hour, int minute) throws Exception {
        startMain();
        TopicFragment topics = openUnit(0);
        topicRow(topics, 0).findViewById(R.id.reminder_btn).performClick();
        setTime(started(main, SetNotification.class), hour, minute);
        return topics;
    }

    /**
     * Checks that the picker was opened for topic 101, then expects the set button to finish the
     * activity.
     */
    static void setTime(SetNotification set, int hour, int minute) {
        assertEquals(101, set.topicId);
        set.timePicker.setCurrentHour(hour);
        set.timePicker.setCurrentMinute(minute);
        set.findViewById(R.id.set_btn).performClick();
        assertTrue(set.isFinishing());
    }

    /**
     * Hour and minute in the default time zone without zero padding, so 7:30 reads "7:30" but 7:05
     * would read "7:5".
     */
    static String hourAndMinute(long time) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        return at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
    }

    @Test
    public void aReminderSetsItsAlarmThenLeadsToReminders() throws Exception {
        TopicFragment topics = remindFirstTopic(7, 30);
        // Only the trigger's hour and minute are checked, not its date.
        assertEquals("7:30", hourAndMinute(alarms().peekNextScheduledAlarm().getTriggerAtMs()));
        topicRow(topics, 0).findViewById(R.id.reminder_btn).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm is already set for ACID properties"));
        assertTrue(shown() instanceof RemindFragment);
        assertEquals("ACID properties", text(row(list(main, R.id.item_list), 0), R.id.remind_topic));
    }

    @Test
    public void aReminderCanBeEditedAndDeleted() throws Exception {
        remindFirstTopic(7, 30);
        drawer(R.id.nav_item_remind);
        row(list(main, R.id.item_list), 0).findViewById(R.id.remind_edit).performClick();
        setTime(started(main, SetNotification.class), 21, 15);
        // After editing to 21:15 exactly one alarm must remain, so an edit replaces the alarm
        // rather than adding one.
        comeBack();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals("21:15", hourAndMinute(scheduled.get(0).getTriggerAtMs()));
        View reminder = row(list(main, R.id.item_list), 0);
        // The row shows the trigger time in the default date-time format of the test's locale.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(scheduled.get(0).getTriggerAtMs())), text(reminder, R.id.remind_time));

        reminder.findViewById(R.id.remind_delete).performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_label).getVisibility());
        // After deletion the stored reminder check for topic 101 must be false.
        assertFalse(new AlarmDBHelper(main).selectAlarmCheck(101));
    }

    @Test
    public void aFiredReminderBecomesACountedNotification() throws Exception {
        remindFirstTopic(7, 30);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Time to study ACID properties", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        // Once fired, the reminder no longer counts as set for the topic.
        assertFalse(new AlarmDBHelper(main).selectAlarmCheck(101));

        comeBack();
        // The notification item's action view holds the count.
        TextView count = (TextView) main.mNavigationView.getMenu().findItem(R.id.notification).getActionView();
        assertEquals("1", count.getText().toString());
        List<Intent> broadcasts = shadowOf(main.getApplication()).getBroadcastIntents();
        // The last broadcast must carry the same count as badge_count; the default of -1 shows up
        // if the extra is missing.
        assertEquals(1, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));
        drawer(R.id.notification);
        assertEquals("Time to study ACID properties", text(row(list(main, R.id.notif_list), 0), R.id.notification_list_item));
    }

    @Test
    public void deleteAllEmptiesTheNotifications() throws Exception {
        startMain();
        // Calls the receiver directly with a topic's extras, so a notification exists without an
        // alarm being scheduled.
        new AlarmReceiver().onReceive(main, new Intent().putExtra("topic_id", 102).putExtra("topic_name", "Two-phase locking"));
        drawer(R.id.notification);
        assertEquals(1, list(main, R.id.notif_list).getCount());
        main.findViewById(R.id.delete_all_notif).performClick();
        restarted();
        drawer(R.id.notification);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_notification).getVisibility());
    }
}
