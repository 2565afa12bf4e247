/*
 * Lists saved vehicles as rows with a delete icon. While fewer than three vehicles exist, it adds
 * a final "Add Vehicle" row with an add icon. getItemCount decides whether that extra row exists
 * and sets addItem, and onBindViewHolder combines addItem with the position to tell the add row
 * from vehicle rows. Taps reach an OnClickHandler by position: the delete icon calls
 * onDeleteClicked, while the name text and the add icon call onVehicleClicked. The handler
 * therefore tells an add tap from a vehicle tap by comparing the position with the list size.
 */
package com.calnotro.twincitynissan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBVehicle;

import java.util.List;

public class VehicleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<DBVehicle> vechileListItems;
    Toolbar toolbar;
    ImageButton back;
    private boolean addItem;
    ViewGroup.LayoutParams vehicleRowListHolderParams;
    OnClickHandler onClickHandlerInstance;

    public VehicleListAdapter(boolean addItem, List<DBVehicle> vechileListItems, OnClickHandler onClickHandlerInstance) {
        this.addItem = addItem;
        this.vechileListItems = vechileListItems;
        this.onClickHandlerInstance = onClickHandlerInstance;
    }

    public VehicleListAdapter(boolean addItem, List<DBVehicle> vechileListItems) {
        this.vechileListItems = vechileListItems;
        this.addItem = addItem;
    }

    public interface OnClickHandler {
        void onDeleteClicked(int position);

        void onVehicleClicked(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deletable_recycler_row, parent, false);
        return new VehicleItem(v);
    }

    private DBVehicle getItem(int position) {
        return vechileListItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VehicleItem VHitem = (VehicleItem) holder;
        // The add row sits one past the last vehicle. With two vehicles, for example, positions 0
        // and 1 show vehicles and position 2 shows the add row.
        if (addItem && position == vechileListItems.size()) {
            VHitem.txtName.setText("Add Vehicle");
            VHitem.addVehicle.setVisibility(View.VISIBLE);
            VHitem.deleteVehicleList.setVisibility(View.GONE);
        } else {
            final DBVehicle vehilceInfo = getItem(position);
            vehicleRowListHolderParams = VHitem.vehicleRowListHolder.getLayoutParams();
            // Numbering starts at one, so position 0 shows as " Vehicle #1: " followed by the
            // make.
            VHitem.txtName.setText(" Vehicle #" + (position + 1) + ": " + vehilceInfo.getVehicle_profile_make());
            VHitem.deleteVehicleList.setVisibility(View.VISIBLE);
            VHitem.addVehicle.setVisibility(View.GONE);
        }
        // Listeners are set on every bind, replacing those left from the row's earlier use. Each
        // captures the position at bind time.
        VHitem.deleteVehicleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHandlerInstance.onDeleteClicked(position);
            }
        });

        VHitem.addVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHandlerInstance.onVehicleClicked(position);
            }
        });
        VHitem.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHandlerInstance.onVehicleClicked(position);
            }
        });
    }

    /**
     * RecyclerView calls this before binding. Besides returning the count, it sets addItem to true
     * when the list is short, which lets onBindViewHolder show the add row. With two vehicles it
     * returns 3; with three or more it returns the list size.
     */
    @Override
    public int getItemCount() {
        int count = 0;

        // Below three vehicles an extra "Add Vehicle" row is shown
        if (3 > vechileListItems.size()) {
            count = vechileListItems.size() + 1;
            addItem = true;
        } else {
            count = vechileListItems.size();
        }
        return count;
    }

    /**
     * One holder type serves both vehicle rows and the add row; binding toggles which icon is
     * visible.
     */
    class VehicleItem extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView addVehicle, deleteVehicleList;
        LinearLayout vehicleRowListHolder;

        public VehicleItem(View view) {
            super(view);
            txtName = view.findViewById(R.id.listItemText);
            addVehicle = view.findViewById(R.id.img_rv_add_vehicle);
            deleteVehicleList = view.findViewById(R.id.img_rv_list_delete);
            vehicleRowListHolder = view.findViewById(R.id.ll_vehicle_details_row);
        }
    }
}
