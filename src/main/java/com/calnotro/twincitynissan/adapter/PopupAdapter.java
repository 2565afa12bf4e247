/*
 * Turns a list of labels into share-popup rows, one label per row, reusing any rows the list
 * recycles.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnotro.twincitynissan.R;

import java.util.ArrayList;

/**
 * List adapter for the share popup: one popup_list_item row per label.
 */
public class PopupAdapter extends ArrayAdapter<String> {

    public PopupAdapter(Context context, ArrayList<String> labels) {
        // The same layout is passed here and inflated in getView, so both refer to
        // popup_list_item.
        super(context, R.layout.popup_list_item, labels);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.popup_list_item, parent, false);
        }
        TextView txtLabel = view.findViewById(R.id.popup_item_text);
        // Only the text changes on a recycled row.
        txtLabel.setText(getItem(position));

        return view;
    }
}
