/*
 * Shows deal categories in a RecyclerView framed by a header row and a footer button. Position 0
 * is the header, positions 1 to n are the n list entries, and position n+1 is the footer. Every
 * adapter position is therefore shifted down by one to index listItems. Item taps and footer
 * button taps go to a DealFragment.OnItemTouchListener with that shifted index.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.fragments.DealFragment;
import com.calnotro.twincitynissan.model.DealsCategoryValues;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<DealsCategoryValues> listItems;
    private DealFragment.OnItemTouchListener onItemTouchListener;
    /**
     * View type codes that getItemViewType produces and onCreateViewHolder switches on.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 2;
    String header;
    Context context;

    public RecyclerAdapter(String header, List<DealsCategoryValues> listItems, DealFragment.OnItemTouchListener onItemTouchListener,
                           Context context) {
        this.context=context;
        this.header =header;
        this.listItems = listItems;
        this.onItemTouchListener = onItemTouchListener;
    }

    /**
     * getItemViewType returns only the three type codes, so the final null return is not reached
     * from it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_header, parent, false);
            return new VHHeader(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deals_layout, parent, false);
            return new VHItem(view);
        }
        else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_deals, parent, false);
            return new VHFooter(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
        } else if (holder instanceof VHItem) {
            // Skips the header row: adapter position 1 reads listItems[0] and position 3 reads
            // listItems[2].
            DealsCategoryValues item = getItem(position - 1);
            VHItem VHitem = (VHItem)holder;
            // Upper-cases only the first letter, so "sedan" shows as "Sedan"; the name needs at
            // least one character or substring(0, 1) throws.
            VHitem.txtName.setText(item.getName().substring(0, 1).toUpperCase() + item.getName().substring(1));
            // Concatenating with "" turns the number into its text form.
            VHitem.dealCount.setText(""+item.getNumber());
        } else if (holder instanceof VHFooter) {
            VHFooter VHfooter = (VHFooter)holder;

            VHfooter.txtFooter.setText(R.string.my_vehiclequote);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        if(isPositionFooter(position))
        {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Adds one row each for header and footer: three categories give 5 rows, and an empty list
     * still gives 2, with the header at 0 and the footer at 1.
     */
    @Override
    public int getItemCount() {
        return listItems.size() + 2;

    }
    private DealsCategoryValues getItem(int position) {
        return listItems.get(position);
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView dealCount;
        public VHItem(View itemView) {
            super(itemView);
            txtName=(TextView)itemView.findViewById(R.id.dealsText);
            dealCount=(TextView)itemView.findViewById(R.id.dealsValue);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the list index, not the adapter position, so a tap on position 1
                    // reports 0.
                    onItemTouchListener.onCardViewTap(v,getAdapterPosition()-1);
                }
            });
        }

    }
    class VHHeader extends RecyclerView.ViewHolder {
        TextView txtTitle;
        public VHHeader(View itemView) {
            super(itemView);
            this.txtTitle = (TextView) itemView.findViewById(R.id.txtHeader);

        }
    }
    class VHFooter extends RecyclerView.ViewHolder {

        Button txtFooter;

        public VHFooter(View itemView) {
            super(itemView);
            this.txtFooter = (Button) itemView.findViewById(R.id.btnFooter);

            txtFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer sits at n+1, so this passes n, the list size; with 3 categories
                    // it passes 3.
                    onItemTouchListener.onFooterButtonClick(v,getAdapterPosition()-1);
                }
            });
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == listItems.size()+1;
    }

}
