/*
 * Shows the user's saved topic history from AlarmDBHelper as a selectable list and lets the user
 * open an entry, delete selected entries or delete them all. onCreateView wires the views and
 * calls populateHistoryList. That method copies each history row into an unselected States item
 * for HistoryListadapter and switches to the empty state if the read throws
 * CursorIndexOutOfBoundsException. A long press toggles the static isLongPressed flag and
 * refreshes the adapter, and tapping a row opens TopicDetail when online. Both delete actions end
 * by finishing and restarting the host activity so the list is read again.
 */
package com.jalrivo.free_advanceddatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivo.free_advanceddatabase.utilsInternet.InternetConnection;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgressFragment extends Fragment {

    private AlarmDBHelper adb = null;
    private ArrayList<HashMap<String, String>> history = null;
    private HistoryListadapter hadapter = null;
    private ListView historyList = null;
    LinearLayout downLayout = null;
    View line = null;

    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";

    /**
     * Flipped on each long press. Because it is static, its value outlives this fragment's view
     * and is shared by every instance.
     */
    public static boolean isLongPressed=false;

    TextView noHistory;
    Button btnDel,btnDelSel;
    private static final String TAB_POSITION = "tab_position";
    Tracker mTracker;
    /**
     * Holds one selection item per history row, in the same order as history, so a list position
     * indexes both.
     */
    ArrayList<States> stateList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.history_fragment_layout, null);
        mTracker = ((MyApplication) getActivity().getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": Progress Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        historyList = (ListView) v.findViewById(R.id.history_list);
        line = v.findViewById(R.id.view2);
        noHistory = (TextView) v.findViewById(R.id.textView4);
        noHistory.setVisibility(View.INVISIBLE);
        downLayout = (LinearLayout) v.findViewById(R.id.linTop);
        downLayout.setVisibility(View.VISIBLE);

        btnDel = (Button)v.findViewById(R.id.deleteAll);
        btnDelSel = (Button)v.findViewById(R.id.deleteSelected);

        adb = new AlarmDBHelper(getActivity());

        stateList = new ArrayList<>();

        // Depends on adb and stateList, which are created just above, and builds the hadapter that
        // the delete-selected button reads.
        populateHistoryList(v);

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clears the history table, then restarts the host activity with its original
                // intent, which is how the list reloads.
                adb.setSqlDeleteHistory("history");
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);

            }
        });



        btnDelSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                StringBuffer responseText = new StringBuffer();
                responseText.append("The following were Deleted...\n");

                // Reads the adapter's stateList field, where row selections live; this local
                // shadows the fragment field of the same name.
                ArrayList<States> stateList = hadapter.stateList;

                for (int i = 0; i < stateList.size(); i++) {
                    States state = stateList.get(i);

                    if (state.isSelected()) {
                        responseText.append("\n" + state.getName());
                        // Each selected row is deleted by its code, which is the topic id string
                        // parsed as an int; for example "42" deletes id 42. A non-numeric id would
                        // throw NumberFormatException here.
                        adb.deleteHistory(Integer.parseInt(state.getCode()));

                    }
                }
                // The toast is shown even when nothing was selected, in which case nothing was
                // deleted.
                Toast.makeText(getActivity(),"Deleted successfully",Toast.LENGTH_LONG).show();
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);
            }
        });


        return v;
    }

    /**
     * Must run after adb and stateList are set. It appends to stateList without clearing it, so a
     * second call would duplicate every row.
     */
    public void populateHistoryList(View v) {

        try {
            history = adb.getAllHistory(getActivity());
            int hist_len = history.size();

            for (int i = 0; i < hist_len; i++) {
                final HashMap<String, String> map = new HashMap<String, String>();

                map.put(KEY_ID, history.get(i).get("topic_id"));
                map.put(KEY_TITLE, history.get(i).get("topic_name"));

                // Code and name are the topic's id and name, and every row starts unselected.
                stateList.add(new States( history.get(i).get("topic_id"), history.get(i).get("topic_name") ,false));
            }

            historyList = (ListView) v.findViewById(R.id.history_list);
            hadapter = new HistoryListadapter(getActivity(), R.layout.history_list_row_item,stateList);
            historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // onResume is called directly, then the adapter refresh lets the rows redraw
                    // for the new flag value. Returning true consumes the long press, so no item
                    // click follows it.
                    isLongPressed = !isLongPressed;
                    onResume();
                    hadapter.notifyDataSetChanged();
                    return true;
                }
            });

            historyList.setAdapter(hadapter);
            hadapter.notifyDataSetChanged();
            itemClickListener(historyList);
        }

        catch (CursorIndexOutOfBoundsException e) {
            //when there is no history available
            Toast toast = Toast.makeText(getActivity(), "No History available", Toast.LENGTH_LONG);
            toast.show();
            // Shows the empty text and hides the delete bar and divider; historyList then has no
            // adapter set.
            noHistory.setVisibility(View.VISIBLE);
            downLayout.setVisibility(View.INVISIBLE);
            line.setVisibility(View.GONE);
        }
    }


    /**
     * List positions map straight onto history because the adapter's rows are built from history
     * in the same order.
     */
    public void itemClickListener(ListView HistoryList) {

        HistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens TopicDetail with the topic id and name as "job_id" and "job_name" only
                // when InternetConnection reports a connection; otherwise an alert tells the user
                // they are offline.
                if (InternetConnection.checkConnection(getActivity())) {

                    Intent intent = new Intent(getActivity(), TopicDetail.class);
                    intent.putExtra("job_id",
                            history.get(position).get("topic_id"));
                    intent.putExtra("job_name",
                            history.get(position).get("topic_name"));
                    startActivity(intent);

                } else {
                    showDialog(getActivity(), "You are offline",
                            "It seems that you are offline");
                }

            }

        });

    }

    //showing alert to user if there is any error
    public void showDialog(Context context, String title, String description) {
        // One-button alert whose neutral "ok" only dismisses it. It needs a live context, here the
        // fragment's activity at click time.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        alertDialogBuilder.setMessage(description);

        alertDialogBuilder.setTitle(title);
        // Set neutral button
        alertDialogBuilder.setNeutralButton("ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Show alert
        alertDialog.show();

    }
}
