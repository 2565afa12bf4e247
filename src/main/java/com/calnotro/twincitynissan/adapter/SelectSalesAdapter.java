/*
 * Shows a single-choice list of sales staff grouped under department headers. Entries are either
 * sections or names: getItemViewType picks a header or name layout from isSection,
 * onCreateViewHolder inflates that layout, and onBindViewHolder casts the entry to
 * StaffDepartments or StaffNames to fill the row. The chosen row's adapter position is stored in
 * DealershipApplication under a fixed key. That stored position decides which radio button shows
 * checked, and it is rewritten when a row is tapped, just before the listener receives the staff
 * name.
 */
package com.calnotro.twincitynissan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.fragments.referralfragments.SelectSalesRepFragment;
import com.calnotro.twincitynissan.listener.SalesStaffs;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.StaffDepartments;
import com.calnotro.twincitynissan.model.StaffNames;

import java.util.List;

public class SelectSalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    List<SalesStaffs> items;
    String header = null;
    private int headerCount = 0;
    int count;
    private SelectSalesRepFragment.OnItemTouchListener onItemTouchListener;
    /**
     * When false, every name row binds unchecked, whatever position is stored.
     */
    private boolean staffNameStatus;

    public SelectSalesAdapter(Activity activity, List<SalesStaffs> data, boolean status, SelectSalesRepFragment.OnItemTouchListener onItemTouchListener) {
        this.items = data;
        count = data.size();
        this.onItemTouchListener = onItemTouchListener;
        this.staffNameStatus = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_header, parent, false);
            return new VHHeader(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_rep_layout, parent, false);
            return new VHItem(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each entry is one row. The casts below match the holder type that getItemViewType chose
        // for the same position, so they hold as long as an entry's isSection result does not
        // change between the two calls.
        final SalesStaffs mItem = items.get(position);
        if (mItem.isSection()) {
            VHHeader VHheader = (VHHeader) holder;
            StaffDepartments sectionItem = (StaffDepartments) mItem;
            VHheader.txtTitle.setText(sectionItem.getTitle());
        } else {
            final StaffNames entryItem = (StaffNames) mItem;
            VHItem VHitem = (VHItem) holder;
            VHitem.staffName.setText(entryItem.staffName);
            // The stored index is an adapter position that counts header rows. For example, the
            // first name under the first header is position 1, not 0. A recycled row is unchecked
            // unless it is that position.
            VHitem.radioButton.setChecked(staffNameStatus
                    && position == DealershipApplication.getSalesRepPostion("ref_sales_rep_temp_position"));
            VHitem.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is saved before the listener runs, so this row shows checked on
                    // its next bind; other rows change only when they are bound again.
                    DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position", position);
                    String staffName = entryItem.staffName;
                    onItemTouchListener.onCardViewTap(v, staffName);
                }
            });

            // Tapping anywhere on the row layout does the same as tapping its radio button: it
            // stores the position and reports the staff name.
            VHitem.dealLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position", position);
                    String staffName = entryItem.staffName;
                    onItemTouchListener.onCardViewTap(v, staffName);
                }
            });
        }
    }

    /**
     * Entries whose isSection is true get the header layout; all others get the name row layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isSection()) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the radio button, name text and row layout of a name row, looked up once per inflated
     * view.
     */
    class VHItem extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView staffName;
        RelativeLayout dealLayout;
        public VHItem(View itemView) {
            super(itemView);
            radioButton = (RadioButton)itemView.findViewById(R.id.dealsText);
            staffName = (TextView)itemView.findViewById(R.id.dealsValue);
            dealLayout = (RelativeLayout)itemView.findViewById(R.id.dealLayout);
        }
    }

    class VHHeader extends RecyclerView.ViewHolder{
        TextView txtTitle;
        public VHHeader(View itemView) {
            super(itemView);
            this.txtTitle = (TextView)itemView.findViewById(R.id.txtHeader);
        }
    }
}
