/*
 * Reloads the reminder rows on each onResume and shows them with a SimpleAdapter whose getView
 * wires each row's Edit and Delete buttons to that row's topic. Delete rebuilds
 * AlarmReceiver.alarmIntent with the same topic id so the pending alarm matches and can be
 * cancelled. It then deletes the row and redraws the list from the database.
 */
package com.jalrivo.free_advanceddatabase;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Lists the reminders set, with their topic and time. Edit opens SetNotification for the topic;
 * Delete cancels its alarm and removes it.
 */
public class RemindFragment extends Fragment {
    ListView remindList;
    TextView emptyRemind;
    AlarmDBHelper remindDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_fragment_layout, null);
        remindList = (ListView) v.findViewById(R.id.item_list);
        emptyRemind = (TextView) v.findViewById(R.id.empty_label);
        emptyRemind.setText("No reminders set");
        // One helper serves both the list loading and the Delete handlers.
        remindDB = new AlarmDBHelper(getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showReminders();
    }

    private void showReminders() {
        try {
            // The list is final so the adapter's getView can index it by position.
            final ArrayList<HashMap<String, String>> reminders = remindDB.getAllReminders();
            for (HashMap<String, String> reminder : reminders) {
                // r_time is epoch milliseconds stored as text. It is parsed and formatted in the
                // device's date-time style under an extra key, r_time_text, which the adapter
                // binds to the time label.
                reminder.put("r_time_text", DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(reminder.get("r_time")))));
            }
            remindList.setAdapter(new SimpleAdapter(getActivity(), reminders, R.layout.remind_list_row_item,
                    new String[]{"topic_name", "r_time_text"}, new int[]{R.id.remind_topic, R.id.remind_time}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    // The topic is read from the row at this position on every bind, so a recycled
                    // row view gets listeners for the topic it now shows.
                    final int topicId = Integer.parseInt(reminders.get(position).get("topic_id"));
                    final String topicName = reminders.get(position).get("topic_name");
                    row.findViewById(R.id.remind_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // SetNotification replaces this topic's alarm and row when saved, and
                            // onResume reloads the list on return, so editing shows one updated
                            // reminder.
                            Intent intent = new Intent(getActivity(), SetNotification.class);
                            intent.putExtra("topic_id", topicId);
                            intent.putExtra("topic_name", topicName);
                            startActivity(intent);
                        }
                    });
                    row.findViewById(R.id.remind_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                            // The pending intent must be built with the same topic id it was set
                            // with, because that request code is what identifies the alarm to
                            // cancel.
                            alarmManager.cancel(AlarmReceiver.alarmIntent(getActivity(), topicId, topicName));
                            remindDB.deleteReminder(topicId);
                            // The list is reloaded from the database. Deleting the last reminder
                            // makes getAllReminders throw, and the empty label appears.
                            showReminders();
                        }
                    });
                    return row;
                }
            });
            emptyRemind.setVisibility(View.GONE);
        } catch (CursorIndexOutOfBoundsException e) {
            remindList.setAdapter(null);
            emptyRemind.setVisibility(View.VISIBLE);
        }
    }
}
