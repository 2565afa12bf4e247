package com.calnotro.twincitynissan.listener;

import com.calnotro.twincitynissan.inventory.InventoryRecyclerList;

/**
 * A tap on a car row of the inventory list, with the row's data and adapter position.
 */
public interface InventoryListClickListener {
    void onInventoryClicked(InventoryRecyclerList.carData data, int position);
}
