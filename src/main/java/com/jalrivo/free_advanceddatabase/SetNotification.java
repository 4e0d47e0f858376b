/*
 * Sets the picked hour and minute on today's date with seconds zeroed, and moves it a day ahead
 * when that moment is not in the future. It then schedules an RTC_WAKEUP alarm through
 * AlarmReceiver.alarmIntent and stores the same time with setReminder before finishing.
 */
package com.jalrivo.free_advanceddatabase;

import android.app.AlarmManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Sets a reminder for topic "topic_id" ("topic_name") at the time picked, today or, when that
 * time has passed, tomorrow: an alarm for AlarmReceiver and a reminder row. Setting it again for
 * the same topic replaces both.
 */
public class SetNotification extends AppCompatActivity {
    int topicId;
    String topicName;
    TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notification);
        // The id is -1 when the extra is missing; that value then becomes both the alarm's request
        // code and the reminder's topic_id.
        topicId = getIntent().getIntExtra("topic_id", -1);
        topicName = getIntent().getStringExtra("topic_name");
        ((TextView) findViewById(R.id.set_topic_name)).setText("Remind me to study " + topicName);
        timePicker = (TimePicker) findViewById(R.id.set_time_picker);
        findViewById(R.id.set_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar time = Calendar.getInstance();
                // getCurrentHour counts 0 to 23, matching HOUR_OF_DAY.
                time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                time.set(Calendar.SECOND, 0);
                time.set(Calendar.MILLISECOND, 0);
                // A time equal to now also counts as passed. At 09:30:10, picking 09:30 gives
                // 09:30:00 today, which is already behind now, so the alarm moves to 09:30
                // tomorrow. Picking 18:00 stays on today.
                if (time.getTimeInMillis() <= System.currentTimeMillis()) {
                    time.add(Calendar.DAY_OF_MONTH, 1);
                }
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // alarmIntent reuses the topic id as the request code, so setting a reminder again
                // for the same topic passes an equal PendingIntent, and AlarmManager.set replaces
                // the earlier alarm.
                alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                        AlarmReceiver.alarmIntent(SetNotification.this, topicId, topicName));
                // The stored time is the same millisecond value the alarm uses, which
                // RemindFragment later formats for display.
                new AlarmDBHelper(SetNotification.this).setReminder(topicId, topicName, time.getTimeInMillis());
                Toast.makeText(SetNotification.this, "Reminder set for " + topicName, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
