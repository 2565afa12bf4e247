/*
 * Adapts a list of Cmake entries for an ArrayAdapter-based list or spinner and shows each entry's
 * text from getCmakes. The list passed in backs both the superclass and the count and item lookups
 * here. The collapsed view hides the separator line, while the drop-down view shows the text in
 * black.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.model.Cmake;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is custom adapter for inventory  screen of the app
 */

public class InventoryMakeAdapter extends ArrayAdapter<Cmake> {
    private List<Cmake> values = new ArrayList<>();
    public InventoryMakeAdapter(Context context, int textViewResourceId,List<Cmake> values) {
        super(context, textViewResourceId, values);
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }
    public Cmake getItem(int position) {
        return values.get(position);
    }
    public long getItemId(int position) {
        return (position - 1);
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates inventory_make only when no recycled view is offered; otherwise the old view is
        // reused and its text is overwritten.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.inventory_make, parent, false);
        }
        TextView txtMake =  view.findViewById(R.id.makeText);
        TextView txtline =  view.findViewById(R.id.line);
        txtline.setVisibility(View.GONE);
        txtMake.setText(getItem(position).getCmakes());

        return view;
    }
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Unlike getView, this leaves the separator line as the layout sets it, and it forces
        // black text on each row.
        if (view == null) {

            view = LayoutInflater.from(getContext()).inflate(R.layout.inventory_make, parent, false);
        }
        TextView makeText = (TextView) view.findViewById(R.id.makeText);
        makeText.setTextColor(Color.BLACK);
        makeText.setText(getItem(position).getCmakes());

        return view;
    }
}
