/*
 * Reads the topic id and name from the job_id and job_name extras, shows the name, and sets the
 * favourite button's label from AlarmDBHelper. It then posts a getTopicDetail request, and the
 * content of the first Response item fills the text view. The button adds or deletes the favourite
 * row for the numeric topic id and relabels itself through showFavourite.
 */
package com.jalrivo.free_advanceddatabase;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the content of topic "job_id" from the notes service, under its name "job_name". Its
 * button adds the topic to the favourites, or removes it when it is one.
 */
public class TopicDetail extends AppCompatActivity {
    /**
     * topicId stays a string for the request parameter and is parsed to an int for the favourite
     * table.
     */
    String topicId, topicName;
    TextView contentText;
    Button favouriteBtn;
    AlarmDBHelper favouriteDB;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": Topic Detail");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // FavouriteFragment passes topic_id as text, which matches getStringExtra here.
        topicId = getIntent().getStringExtra("job_id");
        topicName = getIntent().getStringExtra("job_name");
        ((TextView) findViewById(R.id.topic_detail_title)).setText(topicName);
        contentText = (TextView) findViewById(R.id.topic_detail_content);
        favouriteBtn = (Button) findViewById(R.id.favourite_btn);
        favouriteDB = new AlarmDBHelper(this);
        // This runs before the click listener is set, so the label matches the stored state when
        // the screen opens.
        showFavourite();
        favouriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.parseInt throws NumberFormatException on a non-numeric id, so both this
                // handler and showFavourite rely on job_id holding digits.
                int id = Integer.parseInt(topicId);
                // The table is read again on each tap rather than cached, so a change made
                // elsewhere while this screen was open is taken into account.
                if (favouriteDB.isFavourite(id)) {
                    favouriteDB.deleteFavourite(id);
                } else {
                    // addFavourite replaces any existing row for the id, so adding twice still
                    // leaves a single favourite.
                    favouriteDB.addFavourite(id, topicName);
                }
                showFavourite();
            }
        });
        sendTopicDetailRequest();
    }

    private void showFavourite() {
        // The label is chosen by whether a favourite row exists for the id, so it reflects the
        // table after each toggle.
        favouriteBtn.setText(favouriteDB.isFavourite(Integer.parseInt(topicId)) ? "Remove from Favourites" : "Add to Favourites");
    }

    private void sendTopicDetailRequest() {
        String url = "http://www.notes-server.example/webservices/rest.php?";

        StringRequest detailRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray topics = new JSONObject(response).getJSONArray("Response");
                            // Only the first element's content is shown. An empty array or a
                            // missing key throws JSONException and leaves the text view as the
                            // layout set it.
                            contentText.setText(topics.getJSONObject(0).getString("content"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TopicDetail.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("subId", CommonUtilities.MY_APP_ID);
                // The id is sent as text under topicId, alongside the subId, api_key and method
                // keys that SubjectFragment also sends.
                parms.put("topicId", topicId);
                parms.put("api_key", CommonUtilities.NEW_NOTES_KEY_FOR_REST);
                parms.put("method", CommonUtilities.NOTES_METHOD_GET_TOPIC_DETAIL);
                return parms;
            }
        };
        // The activity is the context for a new request queue, and the response listeners run back
        // on the main thread.
        Volley.newRequestQueue(this).add(detailRequest);
    }
}
