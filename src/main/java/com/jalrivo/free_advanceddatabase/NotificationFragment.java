/*
 * Lists stored notifications from AlarmDBHelper in a ListView whose rows show the text and the
 * creation date, and offers a delete-all action. The rows are read once in onCreateView and bound
 * through a SimpleAdapter. If the read throws CursorIndexOutOfBoundsException, the empty message
 * is shown and the delete label is dimmed instead. Deleting resets the stored notification count
 * to zero, clears the notification table and restarts the host activity with its original intent,
 * so the screen is rebuilt.
 */
package com.jalrivo.free_advanceddatabase;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationFragment extends Fragment {

    TextView emptyNotif, alldel;
    AlarmDBHelper notifDB;

    private ArrayList<HashMap<String, String>> notifications = null;
    private ListAdapter notifAdapter = null;
    private ListView notificationList = null;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.activity_notification, null);

        emptyNotif = (TextView) vi.findViewById(R.id.empty_notification);
        alldel = (TextView) vi.findViewById(R.id.delete_all_notif);

        notifDB = new AlarmDBHelper(getActivity());
        try {
            notifications = notifDB.getAllNotification(getActivity());
            // Each map's "n_data" and "n_created_date" values fill the row's item and date
            // TextViews, paired by array index.
            notifAdapter = new SimpleAdapter(getActivity(), notifications,
                    R.layout.notification_list_row_item, new String[] { "n_data",
                    "n_created_date" }, new int[] { R.id.notification_list_item,
                    R.id.notification_list_date });
            notificationList = (ListView) vi.findViewById(R.id.notif_list);
            notificationList.setAdapter(notifAdapter);
            Log.d("Notif data", "===>" + notifAdapter.getCount());
        } catch (CursorIndexOutOfBoundsException e) {
            emptyNotif.setVisibility(View.VISIBLE);
            // Only the label's alpha changes; the click listener below is still attached, so
            // delete-all can still be tapped.
            alldel.setAlpha(0.5f);
        }

        alldel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge count is zeroed before the rows are deleted. Finishing and restarting
                // the same intent is how the list refreshes, since the adapter is never updated in
                // place.
                AppDefaults.saveNotificationCount(getActivity(), 0);
                notifDB.setSqlDeleteAllNotification("notification");
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);
            }
        });

        return vi;
    }
}
