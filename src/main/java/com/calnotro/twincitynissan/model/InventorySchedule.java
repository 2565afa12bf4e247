/*
 * Holds one integer result code, set and read through plain accessors, with no other state.
 */
package com.calnotro.twincitynissan.model;

public class InventorySchedule {
    int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
