/*
 * Shows one list of stock rows as cards and turns a card tap into a switch to the detail screen.
 * The list and header text come in through createInstance and stay in fields, onAttach takes the
 * host activity as the OnFragmentChangeListener, and onCreateView hands the list, the tap listener
 * and the header text to InventoryAllAdapter. On a tap the listener packs the stock number, make
 * and year into a Bundle and asks the activity to show InventoryDetailFragment.
 */
package com.calnotro.twincitynissan.fragments.inventoryfragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.InventoryAllAdapter;
import com.calnotro.twincitynissan.dao.Inventory_dao;
import com.calnotro.twincitynissan.listener.HeaderTabText;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;

import java.util.List;

/**
 * One page of the inventory tab screen: the cars of its list as cards. Tapping a card opens the
 * car's detail screen with its stock number, make and year.
 */
public class InventoryAllTab extends Fragment {

    private View rootView;
    private List<Inventory_dao> inventoryList;
    private HeaderTabText headerTabText;
    private OnFragmentChangeListener mListener;

    public InventoryAllTab() {
    }

    /**
     * Called on a new instance; the list and listener are kept on it and the same instance is
     * returned.
     */
    public Fragment createInstance(List<Inventory_dao> inventoryList, HeaderTabText headerTabText) {
        this.inventoryList = inventoryList;
        this.headerTabText = headerTabText;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnFragmentChangeListener for card taps to navigate;
            // otherwise the cast fails, the exception is only logged, and mListener stays null.
            mListener = (OnFragmentChangeListener) context;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventory_all_tab, container, false);
        RecyclerView inventoryRecycler = (RecyclerView) rootView.findViewById(R.id.inventory_recycler);
        TextView emptyText = (TextView) rootView.findViewById(R.id.inventory_empty);

        // A null list, as when the fragment is built through the empty constructor without
        // createInstance, shows the empty text just like an empty one.
        if (inventoryList == null || inventoryList.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            inventoryRecycler.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            inventoryRecycler.setVisibility(View.VISIBLE);
            // The recycler is only set up when there are rows to show.
            inventoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            inventoryRecycler.setAdapter(new InventoryAllAdapter(inventoryList, onItemTouchListener, headerTabText, getActivity()));
        }
        return rootView;
    }

    /**
     * The keys are the ones InventoryDetailFragment reads from its arguments.
     */
    private final OnItemTouchListener onItemTouchListener = new OnItemTouchListener() {
        // This field is set when the fragment is constructed, so it is ready before onCreateView
        // passes it to the adapter.
        @Override
        public void onCardViewTap(String stockNo, String make, String year) {
            Bundle inventoryInfo = new Bundle();
            inventoryInfo.putString("inventory_id", stockNo);
            inventoryInfo.putString("inventory_make", make);
            inventoryInfo.putString("inventory_year", year);
            // The detail fragment is built from this Bundle and the host activity is asked to
            // change to it.
            mListener.fragmentChange(InventoryDetailFragment.createInstance(inventoryInfo));
        }
    };

    public interface OnItemTouchListener {
        void onCardViewTap(String stockNo, String make, String year);
    }
}
