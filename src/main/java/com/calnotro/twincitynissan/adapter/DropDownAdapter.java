/*
 * Feeds a Spinner from a list of strings. The closed spinner always shows the entry at the
 * spinner's selected position in large black text, whatever index it is asked for. The open list
 * shows every entry and highlights the selected one. Both views read the selection from the
 * Spinner passed in, so that Spinner must be the one this adapter is attached to.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnotro.twincitynissan.R;

import java.util.List;

/**
 * This class to bind the dropdown value
 */
public  class DropDownAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private List<String> mData;
    private Spinner spinnerObject;

    private  Context context;

    public DropDownAdapter(Context c, List<String> locationArrayList, Spinner spinnerObject) {
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = locationArrayList;
        this.spinnerObject = spinnerObject;
        context=c;
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Reuses the recycled view and its ViewHolder tag when one is given, and inflates only the
     * first time. The index i is ignored: with selection 2 of [a, b, c], every call shows "c".
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View view=convertView;
        ViewHolder holder;
        if (view==null) {
            holder=new ViewHolder();
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inventory_make,viewGroup,false);
            holder.textView=view.findViewById(R.id.makeText);
            holder.textViewLine=view.findViewById(R.id.line);

            view.setTag(holder);
        }else {
            holder=(ViewHolder)view.getTag();
        }
        holder.textView.setTextColor(context.getResources().getColor(R.color.black));
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,21);
        holder.textView.setText(mData.get(spinnerObject.getSelectedItemPosition()));
        holder.textViewLine.setVisibility(View.GONE);

        return view;

    }
    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so a background set for an earlier selection
        // cannot carry over to another row.
        view = mInflater.inflate(R.layout.spinner_item, null);

        if(spinnerObject.getSelectedItemPosition()==i){
            view.setBackgroundColor(context.getResources().getColor(R.color.selected_location_color));
        }
        TextView textView = (TextView) view.findViewById(R.id.text_id);
        textView.setText(mData.get(i));
        return view;
    }
    
    static class ViewHolder {
        TextView textView,textViewLine;

    }
}
