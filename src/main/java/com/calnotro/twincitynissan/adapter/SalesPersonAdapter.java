/*
 * Shows salespeople in a ListView-style list, each row with a name and a checkbox whose tick
 * mirrors the StaffNames checked field. The raw ArrayList goes to the ArrayAdapter superclass and
 * is also kept for count and item lookups. Every element must be a StaffNames, or getItem's cast
 * fails.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.model.StaffNames;

import java.util.ArrayList;

public class SalesPersonAdapter extends ArrayAdapter{

    private ArrayList dataSet;
    Context mContext;

    private static class ViewHolder {
        TextView txtName;
        CheckBox checkBox;
    }

    public SalesPersonAdapter(ArrayList data, Context context) {
        super(context, R.layout.row_item_salesperson, data);
        this.dataSet = data;
        this.mContext=context;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public StaffNames getItem(int position) {
        return (StaffNames)dataSet.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // View lookup cache
        View result;
        ViewHolder viewHolder;

        // The first time a row is built, its two views are looked up and kept in a ViewHolder tag;
        // recycled rows reuse that tag and skip the lookups.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.row_item_salesperson, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.tv_salesperson_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        StaffNames staffNames = getItem(position);

        viewHolder.txtName.setText(staffNames.getStaffName());
        // Set on every bind so that a recycled row never keeps the tick of the staff member it
        // showed before.
        viewHolder.checkBox.setChecked(staffNames.checked);

        return result;
    }
}
