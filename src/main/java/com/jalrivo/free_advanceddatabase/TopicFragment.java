/*
 * Fetches the topics of one unit from a REST endpoint and shows them in a grid that has a header
 * and a footer. onCreateView reads "subject_name" and "unit_id" from the arguments and builds the
 * header, which holds a web view for server-chosen pages, and the footer, which holds a native ad.
 * It then sends two Volley POST requests, one for the topics and one for the header ad entries.
 * Parsed topics are appended to topicDataList, which the inner TopicAdapter holds by reference and
 * draws. A row tap marks the topic read, records history and opens TopicDetail; a reminder tap
 * opens SetNotification or, when an alarm already exists, swaps in RemindFragment.
 */
package com.jalrivo.free_advanceddatabase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicFragment extends Fragment {
    private AlarmDBHelper topic_history_db;
    public static String topicID;
    GridViewWithHeaderAndFooter topicList;
    TopicAdapter topicAdapter;
    ProgressBar topic_progressBar;
    /**
     * Each map uses the keys "offineTopicId", "offineTopicName" and "offineTopicViews". The
     * adapter receives this same list instance, so appending to it and then calling
     * notifyDataSetChanged refreshes the grid.
     */
    ArrayList<HashMap<String, String>> topicDataList = null;
    public String unitID;
    public String unitName, color;
    WebView adWebview;
    LinearLayout adviewLayout;
    Tracker mTracker;
    /**
     * Set on each getView call and used by the reminder click handler to open RemindFragment.
     */
    FragmentManager mFragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    public void onStart() {
        super.onStart();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.topic_activity_fragment_layout, null);

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": Topic Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // A new list is made each time the view is created, so a rebuilt view refetches its topics
        // into an empty list instead of adding to the old rows.
        topicDataList = new ArrayList<HashMap<String, String>>();
        topic_history_db = new AlarmDBHelper(getActivity());
        // The fragment must be created with an arguments bundle, because a null bundle throws
        // here. A missing key leaves the heading empty, and a missing "unit_id" sends null as
        // unitId.
        unitName = getArguments().getString("subject_name");
        unitID = getArguments().getString("unit_id");
        TextView unitHeading = (TextView) v.findViewById(R.id.notes_heading_text);
        unitHeading.setText(unitName);
        topicList = (GridViewWithHeaderAndFooter) v.findViewById(R.id.notes_list);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View footerView = layoutInflater.inflate(R.layout.topic_list_footer, null, false);
        View headerView = layoutInflater.inflate(R.layout.topic_list_header, null, false);
        adviewLayout = (LinearLayout) headerView.findViewById(R.id.topic_header_web_view_layout);
        adWebview = (WebView) headerView.findViewById(R.id.topic_header_web_view);

        // The ad is requested from the footer view before that view is attached to the grid.
        NativeExpressAdView adView = (NativeExpressAdView) footerView.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("6CC93802EC93210DC075201D33849A0F").build();

        // Start loading the ad.
        adView.loadAd(request);
        topicList.addFooterView(footerView);
        topicList.addHeaderView(headerView);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_item_anim);

        // Each grid cell starts its animation later by 20% of the animation's duration for each
        // column and row of offset.
        GridLayoutAnimationController animationController = new GridLayoutAnimationController(animation, .2f, .2f);

        topicList.setLayoutAnimation(animationController);
        topic_progressBar = (ProgressBar) v.findViewById(R.id.notes_progressBar);

        // The bar stays visible until the topic response or error is handled.
        topic_progressBar.setVisibility(View.VISIBLE);
        topic_progressBar.setProgress(4);
        // Both requests only queue work here. Volley delivers the responses on the main thread
        // after this method returns, so topicAdapter below already exists by then; the callback
        // still creates one if it is null.
        sendTopicRequest();
        sendRequestForHeaderAds();
        topicAdapter = new TopicAdapter(getActivity(), topicDataList);


        return v;
    }

    /**
     * Sends the form fields from getParams and expects a JSON object whose "Response" array holds
     * objects with string fields "ID", "title" and "views". For example,
     * {"Response":[{"ID":"7","title":"Joins","views":"12"}]} adds one map {offineTopicId=7,
     * offineTopicName=Joins, offineTopicViews=12}.
     */
    private void sendTopicRequest() {
        String url = "http://www.notes-server.example/webservices/rest.php?";

        StringRequest topicRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            JSONArray topics = jsonObj.getJSONArray("Response");
                            for (int i = 0; i < topics.length(); i++) {
                                JSONObject c = topics.getJSONObject(i);
                                HashMap<String, String> map1 = new HashMap<>();
                                map1.put("offineTopicId", c.getString("ID"));
                                map1.put("offineTopicName", c.getString("title"));
                                map1.put("offineTopicViews", c.getString("views"));
                                topicDataList.add(map1);
                            }
                            Log.d("All subject ids", "=========>" + topicDataList);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // A null activity means the fragment is detached by the time the response
                        // arrives. All UI updates are then skipped and the progress bar keeps its
                        // state.
                        if (getActivity() != null) {
                            // runOnUiThread runs the block at once when it is already called on
                            // the main thread, which is where Volley delivers responses.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    topicList.setVisibility(View.VISIBLE);
                                    if (topicAdapter == null)
                                        topicAdapter = new TopicAdapter(getActivity(), topicDataList);
                                    Log.d("this Subject List", "====>" + topicDataList);

                                    // The adapter is attached only once data has arrived, so until
                                    // then the grid shows no rows.
                                    topicList.setAdapter(topicAdapter);
                                    topicAdapter.notifyDataSetChanged();

                                }
                            });
                            topicAdapter.notifyDataSetChanged();
                            topic_progressBar.setProgress(0);
                            topic_progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The bar is hidden even when detached, but the toast needs an attached activity
                // for its context.
                topic_progressBar.setVisibility(View.INVISIBLE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("subId", CommonUtilities.MY_APP_ID);
                parms.put("unitId", unitID);
                parms.put("api_key", CommonUtilities.NEW_NOTES_KEY_FOR_REST);
                parms.put("method", CommonUtilities.NOTES_METHOD_GET_TOPIC);
                return parms;
            }

        };
        // Each call creates and starts its own request queue for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(topicRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds and shows a dialog with the given title and message and a single "ok" button that
     * dismisses it. The context must be able to host a dialog, such as an activity.
     */
    public void showDialog(Context context, String title, String discription) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(discription);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setNeutralButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Unlike the topic request, this one sends no unitId. It expects a "Response" array of objects
     * with "url" and "status".
     */
    private void sendRequestForHeaderAds() {
        String url = "http://www.notes-server.example/webservice/rest.php?";

        StringRequest adRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // "ResponseCode" must be present as an integer, because otherwise
                            // getInt throws and no ad entry is processed.
                            int success = jsonObj.getInt("ResponseCode");
                            JSONArray ads = jsonObj.getJSONArray("Response");
                            // Every entry is applied in order, so the last entry decides the final
                            // state. For example, statuses "1" then "0" load the first url and
                            // then hide the web view, while its layout stays visible.
                            for (int i = 0; i < ads.length(); i++) {
                                JSONObject c = ads.getJSONObject(i);
                                String adUrldata = c.getString("url");
                                String adStatus = c.getString("status");
                                if (adStatus.equals("1")) {

                                    adviewLayout.setVisibility(View.VISIBLE);
                                    adWebview.setVisibility(View.VISIBLE);
                                    // JavaScript is turned on for the loaded page, and the
                                    // single-column layout fits the content to the header width.
                                    adWebview.getSettings().setJavaScriptEnabled(true);
                                    adWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    adWebview.loadUrl(adUrldata);
                                } else {
                                    adWebview.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("subId", CommonUtilities.MY_APP_ID);
                parms.put("api_key", CommonUtilities.NEW_NOTES_KEY_FOR_REST);
                parms.put("method", CommonUtilities.METHOD_GET_HEADER_ADS);
                return parms;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(adRequest);
    }

    /**
     * Inner class, so it uses the fragment's getActivity, mTracker, topicDataList, unitID and
     * unitName directly. getItem and getItemId both return the position rather than the row map.
     */
    public class TopicAdapter extends BaseAdapter {
        HashMap<String, String> topicListMap;
        private ArrayList<HashMap<String, String>> topicData;
        private LayoutInflater inflater = null;

        public TopicAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
            topicData = data;
            // The inflater comes from the fragment's activity, not the activity parameter, and
            // getView does its own lookup instead of using this field.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return topicData.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled row view is reused, but a new holder is built on every call, so the
            // findViewById lookups run for each row drawn.
            if (convertView == null)
                vi = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.topic_list_row_item, null);
            final UserHolder holder = new UserHolder();
            holder.headingText = (TextView) vi.findViewById(R.id.topic_list_item);
            holder.views = (TextView) vi.findViewById(R.id.topic_views);

            holder.reminder = (TextView) vi.findViewById(R.id.reminder_btn);
            holder.topicLayout = (LinearLayout) vi.findViewById(R.id.topic_list_layout);
            // This field is overwritten by every getView call and only holds the row currently
            // being bound.
            topicListMap = topicData.get(position);
            holder.headingText.setText(topicListMap.get("offineTopicName"));
            holder.views.setText(topicListMap.get("offineTopicViews"));
            mFragmentManager = getActivity().getSupportFragmentManager();
            holder.reminder.setOnClickListener(new View.OnClickListener() {
                // The -1 and null starting values are replaced on each click from the row at
                // position.
                int associated_topicId = -1;
                String associated_topic_name = null;

                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("(Topic Fragment)Alarm Clicked")
                            .build());
                    AlarmDBHelper adb2 = new AlarmDBHelper(getActivity());

                    // The topic ID must be a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    associated_topicId = Integer.parseInt(topicDataList.get(position).get("offineTopicId"));
                    associated_topic_name = topicDataList.get(position).get("offineTopicName");
                    Log.i("Edit Button Clicked", "**********");
                    // A false result leads to creating an alarm; a true result is treated as an
                    // existing alarm for this topic ID.
                    if (!adb2.selectAlarmCheck(associated_topicId)) {
                        Intent intent = new Intent(getActivity(), SetNotification.class);
                        intent.putExtra("topic_id", associated_topicId);
                        intent.putExtra("topic_name", associated_topic_name);
                        getActivity().startActivity(intent);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "Alarm is already set for " + associated_topic_name + " for edit or delete go to Reminders", Toast.LENGTH_SHORT).show();
                        // Replaces the host activity's containerView with RemindFragment and adds
                        // the change to the back stack, so Back returns to this list.
                        fragmentTransaction = mFragmentManager.beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, new RemindFragment()).commit();

                    }
                }
            });

            String jobId = topicDataList.get(position).get("offineTopicId");
            String title = topicDataList.get(position).get("offineTopicName");
            // The read-state key is the title joined to the ID, for example "Joins" + "7" gives
            // "Joins7". A renamed topic therefore shows as unread again.
            boolean isTopicreaded = AppDefaults.getAlreadyReadTopic(getActivity(), title + jobId);
            if (isTopicreaded) {
                //If file is opened already
                holder.topicLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.purple));
            } else {
                holder.topicLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue));
            }
            holder.topicLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String jobId = topicDataList.get(position).get("offineTopicId");
                    String title = topicDataList.get(position).get("offineTopicName");

                    //Set true for read this topic, so change background of file
                    AppDefaults.setAlreadyReadTopic(getActivity(), true, title + jobId);
                    // Redraws the grid so this row picks up the purple read color.
                    notifyDataSetChanged();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("(Topic Fragment)" + title + "Clicked")

                            .build());
                    FlurryAgent.logEvent("(Topic)Topic Clicked");
                    Intent intent = new Intent(getActivity(), TopicDetail.class);
                    // "job_id" carries the ID as a string and "file_id" carries the same ID parsed
                    // to int, so both require a numeric ID.
                    intent.putExtra("job_id", jobId);
                    intent.putExtra("unit_id", unitID);
                    intent.putExtra("job_name", title);
                    intent.putExtra("unit_name", unitName);
                    intent.putExtra("is_featured", false);
                    intent.putExtra("file_id", Integer.parseInt(topicDataList.get(position).get("offineTopicId")));
                    intent.putExtra("file_views", topicDataList.get(position).get("offineTopicViews"));
                    // History is recorded before the detail screen starts. A non-numeric ID throws
                    // here, so neither the history entry nor the navigation happens.
                    topic_history_db.insertHistory(title, Integer.parseInt(jobId));
                    startActivity(intent);

                }
            });

            return vi;
        }

        /**
         * Holds one row's views during a single getView call; it is not kept on the view as a tag.
         */
        class UserHolder {
            LinearLayout topicLayout;
            TextView headingText, views, reminder;

        }
    }


}
