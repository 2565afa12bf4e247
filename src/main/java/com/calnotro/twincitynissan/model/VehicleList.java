/*
 * Adds a list of DBVehicle rows to the fields inherited from StatusResponse; the list remains null
 * until it is assigned.
 */
package com.calnotro.twincitynissan.model;

import com.calnotro.twincitynissan.dao.DBVehicle;

import java.util.List;

public class VehicleList extends StatusResponse {

    private List<DBVehicle> vehicle;

    public List<DBVehicle> getVehicle() {
        return vehicle;
    }

    public void setVehicle(List<DBVehicle> vehicle) {
        this.vehicle = vehicle;
    }
}
