/*
 * Gson target for a vehicle reply: an integer result code and a list of VehicleProfile entries.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleResponse {

    @SerializedName("resultCode")
    @Expose
    private int resultCode;
    @SerializedName("vehicle")
    @Expose
    private List<VehicleProfile> vehicle = null;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<VehicleProfile> getVehicle() {
        return vehicle;
    }

    public void setVehicle(List<VehicleProfile> vehicle) {
        this.vehicle = vehicle;
    }

}
