/*
 * Holds the stock-value lookup reply as Gson reads it, with each inventory entry mapped to an
 * InventoryItem.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetInventoryByStockValue: {"resultCode":0,"inventory":[{...}]}.
 */
public class InventoryListDetails {

    @SerializedName("resultCode")
    @Expose
    private int resultCode;
    /**
     * Null when the reply has no inventory key.
     */
    @SerializedName("inventory")
    @Expose
    private List<InventoryItem> inventory = null;

    public int getResultCode() {
        return resultCode;
    }

    public List<InventoryItem> getInventory() {
        return inventory;
    }
}
