/*
 * Shows a list of strings in a spinner, using one row layout for both the closed spinner and its
 * drop-down; the two views differ only in that the closed one hides the divider line.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnotro.twincitynissan.R;

import java.util.List;

/**
 * Spinner adapter for plain text choices. Each row is the given layout (inventory_make), whose
 * makeText view shows the entry; the closed spinner hides the row's divider line.
 */
public class CommonAdapter extends ArrayAdapter<String> {

    /**
     * Kept because getView and getDropDownView inflate their own rows.
     */
    private int layoutResource;

    public CommonAdapter(Context context, int layoutResource, List<String> values) {
        super(context, layoutResource, values);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        TextView txtValue = view.findViewById(R.id.makeText);
        TextView txtline = view.findViewById(R.id.line);
        // The line is hidden on every call, not only when inflating, so a recycled row also has it
        // hidden.
        txtline.setVisibility(View.GONE);
        // Only the text changes from row to row; getItem reads the list passed to the constructor.
        txtValue.setText(getItem(position));

        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        TextView txtValue = view.findViewById(R.id.makeText);
        txtValue.setText(getItem(position));

        return view;
    }
}
