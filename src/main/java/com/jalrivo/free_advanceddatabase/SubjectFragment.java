/*
 * Logs a screen view, then posts a getUnits request to the notes REST endpoint with Volley. The
 * reply's Response array becomes unit_id and unit_name maps, which fill the list, and the progress
 * bar is hidden. Tapping a unit logs a Flurry event and replaces containerView with a
 * TopicFragment given the unit's id and name as arguments, keeping this screen on the back stack.
 */
package com.jalrivo.free_advanceddatabase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the units of the subject MY_APP_ID, from the notes service. A unit opens its
 * topics in TopicFragment.
 */
public class SubjectFragment extends Fragment {
    ListView unitList;
    ProgressBar unit_progressBar;
    /**
     * The list is filled only by the response callback and read by the click listener by position,
     * so it holds the same items the adapter shows.
     */
    ArrayList<HashMap<String, String>> unitDataList = null;
    Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.subject_fragment_layout, null);

        mTracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": Subject Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // A new list is made each time the view is created, so returning through the back stack
        // fetches again instead of appending to the old rows.
        unitDataList = new ArrayList<HashMap<String, String>>();
        unitList = (ListView) v.findViewById(R.id.unit_list);
        unit_progressBar = (ProgressBar) v.findViewById(R.id.unit_progressBar);
        unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FlurryAgent.logEvent("(Subject)Unit Clicked");
                Bundle bundle = new Bundle();
                // The unit's title is passed under the key subject_name.
                bundle.putString("subject_name", unitDataList.get(position).get("unit_name"));
                bundle.putString("unit_id", unitDataList.get(position).get("unit_id"));
                TopicFragment topicFragment = new TopicFragment();
                topicFragment.setArguments(bundle);
                // addToBackStack lets Back return to this unit list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containerView, topicFragment).addToBackStack(null).commit();
            }
        });
        sendUnitRequest();
        return v;
    }

    private void sendUnitRequest() {
        // The parameters travel in the POST body built by getParams; nothing follows the ? in the
        // URL.
        String url = "http://www.notes-server.example/webservices/rest.php?";

        StringRequest unitRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be an object whose Response key holds an array of
                            // objects with ID and title. A missing key throws JSONException, which
                            // ends the loop but keeps the units already added.
                            JSONArray units = new JSONObject(response).getJSONArray("Response");
                            for (int i = 0; i < units.length(); i++) {
                                JSONObject c = units.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("unit_id", c.getString("ID"));
                                map.put("unit_name", c.getString("title"));
                                unitDataList.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The reply can arrive after the fragment is detached; getActivity is then
                        // null and the views are left alone. The adapter is set even after a parse
                        // failure, so the progress bar is still hidden.
                        if (getActivity() != null) {
                            unitList.setAdapter(new SimpleAdapter(getActivity(), unitDataList,
                                    android.R.layout.simple_list_item_1, new String[]{"unit_name"},
                                    new int[]{android.R.id.text1}));
                            unit_progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    // On a failed request only a toast is shown; the progress bar is not hidden on
                    // this path.
                    Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                // subId selects the subject and method selects the call. TopicDetail sends the
                // same keys plus topicId.
                parms.put("subId", CommonUtilities.MY_APP_ID);
                parms.put("api_key", CommonUtilities.NEW_NOTES_KEY_FOR_REST);
                parms.put("method", CommonUtilities.NOTES_METHOD_GET_UNIT);
                return parms;
            }
        };
        // A new request queue is made for each call. Volley runs the request off the main thread
        // and delivers the listeners back on it.
        Volley.newRequestQueue(getActivity()).add(unitRequest);
    }
}
