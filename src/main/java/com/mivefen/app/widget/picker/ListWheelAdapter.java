package com.mivefen.app.widget.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivefen.app.R;

import java.util.ArrayList;

/**
 * Shows a list of strings, one centred TextView (id R.id.text) each.
 */
public class ListWheelAdapter extends BaseWheelAdapter {
    private final Context context;
    private final ArrayList<String> items;

    public ListWheelAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setId(R.id.text);
        view.setGravity(Gravity.CENTER);
        view.setText(items.get(index));
        return view;
    }
}
