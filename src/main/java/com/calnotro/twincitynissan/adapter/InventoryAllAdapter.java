/*
 * Lists inventory cars in a RecyclerView. Each row shows year, make and model, a formatted price
 * and a photo loaded with Glide. A tap on the row sends the car's stock number, make and year to
 * an InventoryAllTab.OnItemTouchListener. Glide binds its requests to the Context passed in.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.Inventory_dao;
import com.calnotro.twincitynissan.fragments.inventoryfragments.InventoryAllTab;
import com.calnotro.twincitynissan.listener.HeaderTabText;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;

import java.text.DecimalFormat;
import java.util.List;

public class InventoryAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<Inventory_dao> listItems;
    OnFragmentChangeListener onFragmentChangeListener ;
    InventoryAllTab.OnItemTouchListener onItemTouchListener;
    String image;
    Context context;
    public InventoryAllAdapter (List<Inventory_dao> listItems, InventoryAllTab.OnItemTouchListener onItemTouchListener, HeaderTabText headerTabText, Context context) {
        this.onItemTouchListener = onItemTouchListener;
        this.context = context;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView= LayoutInflater.from(parent.getContext()).inflate(R.layout.car_listitem, parent, false);
        return new InventoryAllItems(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Inventory_dao item = getItem(position);
        final InventoryAllItems inventoryAllItems =(InventoryAllItems)holder;
        // The pattern groups by thousands and keeps no fraction digits, so 25999 becomes "25,999"
        // and 25999.5 rounds half-even to "26,000"; the price text then reads "$ 25,999".
        String dmretailPrice = new DecimalFormat("#,###,###").format(item.getList());
        ((InventoryAllItems) holder).txtNameInv.setText(item.getYear()+" "+item.getCMake()+" "+item.getSModel());
        ((InventoryAllItems) holder).priceInv.setText("$ "+dmretailPrice);
        // A non-null URL is trimmed of surrounding whitespace before loading, and tcn_logo shows
        // while it loads; loading into the same ImageView also cancels any request still running
        // for the row's previous car.
        if(item.getImageURL()!= null) {
            Glide.with(context).load(item.getImageURL().trim()).placeholder(R.drawable.tcn_logo).into(inventoryAllItems.imageInv);
        } else {
            // A recycled row drops the previous car's photo and shows the layout's placeholder.
            Glide.with(context).clear(inventoryAllItems.imageInv);
            inventoryAllItems.imageInv.setImageResource(R.drawable.placeholdernew);
        }
        ((InventoryAllItems)holder).carParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the car from listItems at the position captured when this row was bound,
                // not the row's position at click time.
                String make = listItems.get(position).getCMake();
                String year = listItems.get(position).getYear();
                onItemTouchListener.onCardViewTap(listItems.get(position).getStockNumber(), make, year);
            }
        });
    }
    @Override
    public int getItemCount() {
        return listItems.size();
    }
    private Inventory_dao getItem(int position) {
        return listItems.get(position);
    }
    private class InventoryAllItems extends RecyclerView.ViewHolder {
        TextView txtNameInv;
        TextView priceInv;
        ImageView imageInv;
        CheckBox favoriteInv;
        LinearLayout carParent;
        public InventoryAllItems(View view) {
            super(view);
            txtNameInv = (TextView) view.findViewById(R.id.carName);
            priceInv =(TextView) view.findViewById(R.id.carPrice);
            imageInv =  view.findViewById(R.id.carImage);
            // car_parent is the row container that gets the click listener set in
            // onBindViewHolder.
            carParent= view.findViewById(R.id.car_parent);
        }
    }
}
