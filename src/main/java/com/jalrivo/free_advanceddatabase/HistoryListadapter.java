/*
 * Binds each States in stateList to a row showing the topic name and a check box. Because rows are
 * recycled, every bind resets the box's visibility, tick and listener from the model. A tick is
 * written back into the States object, so the owner reads the selection from stateList.
 */
package com.jalrivo.free_advanceddatabase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The history rows: each shows its topic's name and, while ProgressFragment.isLongPressed, a
 * check box that ticks that row's States.
 */
public class HistoryListadapter extends ArrayAdapter<States> {
    public ArrayList<States> stateList;
    private int layout;

    public HistoryListadapter(Context context, int layout, ArrayList<States> stateList) {
        super(context, layout, stateList);
        this.layout = layout;
        this.stateList = stateList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list offers none to reuse. A reused row keeps its
            // old text and listener until they are overwritten below.
            convertView = LayoutInflater.from(getContext()).inflate(layout, null);
        }
        final States state = stateList.get(position);
        ((TextView) convertView.findViewById(R.id.history_name)).setText(state.getName());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.history_check);
        check.setVisibility(ProgressFragment.isLongPressed ? View.VISIBLE : View.GONE);
        // The tick is set from the model on every bind; otherwise a recycled row would show the
        // tick of the position it displayed before.
        check.setChecked(state.isSelected());
        // A new listener on each bind captures this position's States and replaces the listener
        // left by the row's previous position.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state.setSelected(((CheckBox) view).isChecked());
            }
        });
        return convertView;
    }
}
