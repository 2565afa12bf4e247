/*
 * Adds a list of used-inventory entries to the fields inherited from StatusResponse; the list
 * stays null until it is set or filled by deserialization.
 */
package com.calnotro.twincitynissan.model;

import java.util.List;

public class InventoryUsed extends StatusResponse {

    private List<InventoryUsedList> used;

    public List<InventoryUsedList> getUsed() {
        return used;
    }

    public void setUsed(List<InventoryUsedList> used) {
        this.used = used;
    }
}
