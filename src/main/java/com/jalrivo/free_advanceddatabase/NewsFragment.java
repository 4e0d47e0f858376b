/*
 * Fetches news items from a web service with a Volley POST, turns the JSON reply into a list of
 * string maps, and shows them in a ListView through the inner NewsAdapter. onCreateView starts the
 * request. The response listener parses each entry under the NEWS_* keys, then on the UI thread
 * hands the new list to the single reused adapter and hides the progress bar. Tapping a row opens
 * NewsDetailFragment in the activity's container with that row's link. The list and detail screens
 * therefore share the activity's fragment manager and back stack.
 */
package com.jalrivo.free_advanceddatabase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    public static String topicID = null;
    LinearLayout adviewLayout;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    NewsAdapter newsAdapter;
    //this is list for all news
    ArrayList<HashMap<String, String>> newsDataList = null;
    //key used for news parsing
    public static final String NEWS_TITLE = "news_title",
            NEWS_LINK = "news_link",
            NEWS_IMAGE = "news_image",
            NEWS_SOURCE = "news_source",
            NEWS_SHORT_STORY = "news_short_story";

    ListView newsList;
    ProgressBar news_progressBar;
    WebView adWebview;

    public String topicName;
    public String color;
    public String unitID;
    private AlarmDBHelper topic_history_db;

    Tracker mTracker;

    @Override
    public void onStart() {
        super.onStart();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_activity_fragment_layout, null);

        // Each time the view is created, one screen view is reported to the app-wide tracker,
        // named by the app name plus a fixed suffix.
        mTracker = ((MyApplication) getActivity().getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": News Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        newsList = (ListView) v.findViewById(R.id.news_list);

        news_progressBar = (ProgressBar) v.findViewById(R.id.notes_progressBar);
        // The bar stays visible until a response is handled while the fragment still has an
        // activity, or until the request fails.
        news_progressBar.setVisibility(View.VISIBLE);
        news_progressBar.setProgress(4);

        // The request goes out every time the view is created. Returning from the detail screen
        // through the back stack recreates this view, so the list is fetched again, while the
        // newsAdapter field keeps the same adapter.
        sendNewsRequest();

        return v;
    }

    /**
     * Posts the fields from getParams to the news endpoint. Both listeners run later, when Volley
     * delivers the result, and each checks getActivity() before using it because the fragment may
     * have been detached by then.
     */
    private void sendNewsRequest() {
        String url = "http://www.service.example/webservices/news.php?";
        StringRequest newsRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A fresh list is built for each reply and the adapter is then pointed at it, so
                // the previous reply's items are replaced, not merged.
                newsDataList = new ArrayList<HashMap<String, String>>();
                try {
                    // Expects an object whose "Response" array holds entries with title, link,
                    // image, news_source and short_story strings, stored under the matching NEWS_*
                    // keys. A malformed body or a missing field throws JSONException and ends the
                    // loop. Entries parsed before that point stay in the list and are still shown,
                    // so a failure on the third entry leaves two rows.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(NEWS_TITLE, obj.getString("title"));
                        map.put(NEWS_LINK, obj.getString("link"));
                        map.put(NEWS_IMAGE, obj.getString("image"));
                        map.put(NEWS_SOURCE, obj.getString("news_source"));
                        map.put(NEWS_SHORT_STORY, obj.getString("short_story"));

                        newsDataList.add(map);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            newsList.setVisibility(View.VISIBLE);

                            // The adapter is built only once, and is handed each response's list.
                            if (newsAdapter == null) {
                                newsAdapter = new NewsAdapter(getActivity(), newsDataList);
                            }
                            newsAdapter.newsData = newsDataList;
                            newsList.setAdapter(newsAdapter);
                            newsAdapter.notifyDataSetChanged();
                        }
                    });
                    // Volley's default delivery runs this listener on the main thread, where
                    // runOnUiThread executes its block at once. The adapter has therefore already
                    // been created and assigned above when this call runs.
                    newsAdapter.notifyDataSetChanged();

                    news_progressBar.setProgress(0);
                    news_progressBar.setVisibility(View.INVISIBLE);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                news_progressBar.setVisibility(View.INVISIBLE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These are sent as form fields in the POST body. The search query is the app's
                // own display name, and numberOfNews asks for 40 items, each of which would become
                // one row.
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("searchQuery", getResources().getString(R.string.app_name));
                parms.put("api_key", CommonUtilities.NEW_NOTES_KEY_FOR_REST);
                //number of news to be fetch
                parms.put("numberOfNews", "40");
                parms.put("method", CommonUtilities.METHOD_GET_GOOGLE_NEWS);

                return parms;
            }
        };

        // A new queue is created from the current activity on every call, so this must run while
        // the fragment is attached.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(newsRequest);
    }

    /**
     * Adapter over the list of item maps. The response listener reassigns newsData directly, so
     * getCount and getView read whichever list was assigned last.
     */
    public class NewsAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> newsData;
        private LayoutInflater inflater = null;
        HashMap<String, String> newsListMap;

        public NewsAdapter(Activity a, ArrayList<HashMap<String, String>> data) {
            newsData = data;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // newsData is never null here, because the response listener creates its list before
            // the adapter is built or updated.
            return newsData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the map; code that needs the item must index
            // newsData.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; a new news_list_row_item is inflated only when
            // convertView is null.
            View vi = convertView;
            if (convertView == null) {
                vi = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.news_list_row_item, null);
            }
            UserHolder holder = new UserHolder();
            holder.newsTitle = (TextView) vi.findViewById(R.id.news_title);
            holder.newsSource = (TextView) vi.findViewById(R.id.news_source);
            holder.newsImage = (ImageView) vi.findViewById(R.id.news_image);
            holder.newsShortStory = (TextView) vi.findViewById(R.id.news_short_story);
            holder.newsLayout = (LinearLayout) vi.findViewById(R.id.news_layout);

            //get individual dataMap
            newsListMap = newsData.get(position);

            holder.newsTitle.setText(newsListMap.get(NEWS_TITLE));
            holder.newsSource.setText(newsListMap.get(NEWS_SOURCE));
            holder.newsShortStory.setText(newsListMap.get(NEWS_SHORT_STORY));

            // Tapping the row replaces the activity's containerView with a NewsDetailFragment that
            // carries this row's link as "news_url". addToBackStack lets Back restore this list.
            holder.newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryAgent.logEvent("(Topic Detail)Home Clicked");
                    NewsDetailFragment newsDetail = new NewsDetailFragment();
                    mFragmentManager = getActivity().getSupportFragmentManager();

                    Bundle bundle = new Bundle();
                    // The link is looked up by the captured position when the click happens, not
                    // read from newsListMap. That shared field holds whichever row getView bound
                    // last.
                    bundle.putString("news_url", newsData.get(position).get(NEWS_LINK));
                    newsDetail.setArguments(bundle);

                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.containerView, newsDetail);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }
            });

            // A blank or whitespace-only image link hides the image; for example, " " trims to
            // empty and the row shows text only. The explicit VISIBLE in the other branch is
            // needed because a recycled row may have been hidden for an earlier item.
            if (newsListMap.get(NEWS_IMAGE).trim().isEmpty()) {
                holder.newsImage.setVisibility(View.GONE);
            } else {
                holder.newsImage.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(newsListMap.get(NEWS_IMAGE))
                        .into(holder.newsImage);

            }

            return vi;
        }

        class UserHolder {
            TextView newsTitle,newsSource,newsShortStory;
            ImageView newsImage;
            LinearLayout newsLayout;
        }

    }

    //showing alert to user if there is any error
    public void showDialog(Context context, String title, String description) {
        // Builds a titled message dialog with one neutral "ok" button that only dismisses it.
        // Nothing in this class calls it.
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
