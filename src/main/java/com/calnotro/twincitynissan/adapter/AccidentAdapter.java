/*
 * Shows collision reports in a RecyclerView, one row per DBAccident, and sends taps back to a
 * CollisionIfoFragment.OnItemTouchListener. Each row shows only a numbered title, which comes from
 * its position and not from the accident data. Taps on the delete icon and on the title go to the
 * listener with the row's position at click time. refresh swaps in a new list and redraws every
 * row.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBAccident;
import com.calnotro.twincitynissan.fragments.toolsfragments.CollisionIfoFragment;

import java.util.List;

public class AccidentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DBAccident> listItems;
    private CollisionIfoFragment.OnItemTouchListener onItemTouchListener;
    Context context;


    public Context getContext(){
        return context;
    }
    public AccidentAdapter(List<DBAccident> listItems, CollisionIfoFragment.OnItemTouchListener onItemTouchListener) {
        this.listItems = listItems;
        this.onItemTouchListener = onItemTouchListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accident_list, parent, false);
        return new VehicleItems(view);

    }

    /**
     * Rows are numbered from 1: position 0 reads "Collision Report # 1" and position 4 reads
     * "Collision Report # 5".
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((VehicleItems) holder).name.setText("Collision Report # " + (position + 1));
    }


    /**
     * Both branches return listItems.size(), so the row count equals the list length whatever its
     * size.
     */
    @Override
    public int getItemCount() {
        if (3 > listItems.size()) {
            return listItems.size();
        } else {
            return listItems.size();
        }
    }

    /**
     * Replaces the backing list reference and calls notifyDataSetChanged, which rebinds every
     * visible row so titles and click positions follow the new list.
     */
    public void refresh(List<DBAccident> listItems) {
        this.listItems = listItems;
        notifyDataSetChanged();
    }

    private class VehicleItems extends RecyclerView.ViewHolder {
        TextView name;
        ImageView deleteReportImage;

        VehicleItems(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.roadsideTxt);
            deleteReportImage = itemView.findViewById(R.id.delete_report);

            // getAdapterPosition is read when the click happens, so the index matches the list
            // even after rows have shifted; the listener also receives itself as the third
            // argument.
            deleteReportImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemTouchListener.onDeleteTap(v,getAdapterPosition(),onItemTouchListener);
                }
            });

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemTouchListener.onDetailPage(v,getAdapterPosition());
                }
            });
        }
    }

    public interface OnFragmentChangeListener{
        void fragmentChange(Fragment fragment);
    }
}
