/*
 * Lists deals in a RecyclerView, one text row per Deals item showing its name, and reports a tap
 * on any row to a DealFragment.OnItemTouchListener with that row's position.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.fragments.DealFragment;
import com.calnotro.twincitynissan.model.Deals;

import java.util.List;

public class DealsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Deals> listItems;
    private DealFragment.OnItemTouchListener onItemTouchListener;
    String name;
    Context context;
    public DealsListAdapter(Context context, List<Deals> listItems, DealFragment.OnItemTouchListener onItemTouchListener) {
        this.context = context;
        this.listItems = listItems;
        this.onItemTouchListener = onItemTouchListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView= LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_list_layout, parent, false);
        return new DealsItem(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bound deal's name is also stored in the name field, so that field holds whichever
        // row was bound last, which depends on scrolling order.
        Deals item = getItem(position);
        ((DealsItem) holder).txtName.setText(item.getName());
        name=item.getName();
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; RecyclerView asks only for
     * 0 through getItemCount()-1.
     */
    private Deals getItem(int position) {
        return listItems.get(position);
    }
    class DealsItem extends RecyclerView.ViewHolder {
        TextView txtName;

        public DealsItem(View itemView) {
            super(itemView);
            txtName=(TextView)itemView.findViewById(R.id.dealsText);
            // The whole row is clickable; getAdapterPosition is taken at click time and is
            // RecyclerView.NO_POSITION (-1) while the row is pending removal, so the listener can
            // receive -1.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemTouchListener.onCardViewTap(v,getAdapterPosition());
                }
            });
        }
    }

}
