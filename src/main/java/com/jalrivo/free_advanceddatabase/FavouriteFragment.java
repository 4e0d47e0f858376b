/*
 * Reloads the favourite rows from AlarmDBHelper on every onResume, so topics added or removed in
 * TopicDetail appear on return. When the table is empty it shows a label instead of the list. A
 * tap passes the row's topic_id and topic_name as the job_id and job_name extras that TopicDetail
 * reads.
 */
package com.jalrivo.free_advanceddatabase;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the topics marked as favourites in TopicDetail; a tap opens the topic.
 */
public class FavouriteFragment extends Fragment {
    ListView favouriteList;
    TextView emptyFavourite;
    /**
     * These are the rows loaded in the last onResume. The click listener indexes them by list
     * position, so they must be the same list the adapter shows.
     */
    ArrayList<HashMap<String, String>> favourites;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_fragment_layout, null);
        favouriteList = (ListView) v.findViewById(R.id.item_list);
        emptyFavourite = (TextView) v.findViewById(R.id.empty_label);
        emptyFavourite.setText("No favourite topics yet");
        favouriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TopicDetail.class);
                // topic_id is text here, as AlarmDBHelper returns it, which matches TopicDetail
                // reading it with getStringExtra.
                intent.putExtra("job_id", favourites.get(position).get("topic_id"));
                intent.putExtra("job_name", favourites.get(position).get("topic_name"));
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            favourites = new AlarmDBHelper(getActivity()).getAllFavourites();
            favouriteList.setAdapter(new SimpleAdapter(getActivity(), favourites, android.R.layout.simple_list_item_1,
                    new String[]{"topic_name"}, new int[]{android.R.id.text1}));
            emptyFavourite.setVisibility(View.GONE);
        } catch (CursorIndexOutOfBoundsException e) {
            favouriteList.setAdapter(null);
            emptyFavourite.setVisibility(View.VISIBLE);
        }
    }
}
