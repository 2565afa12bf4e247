/*
 * Maps one service-history repair order onto typed getters. Gson fills each field from its
 * capitalised JSON key, along with the operation map, and callers read them back unchanged. Dates
 * and the amount stay text, so any parsing or currency formatting falls to the caller.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One repair order of the service history. The keys are the ones Widget/CallServiceHistoryApi
 * reads by hand from the same reply.
 */
public class ServiceHistoryDetailsModel {

    /**
     * Keys are case-sensitive and capitalised; a mismatch leaves the field null rather than
     * failing.
     */
    @SerializedName("InvoiceDate")
    @Expose
    private String invoiceDate;
    @SerializedName("RONumber")
    @Expose
    private String rONumber;
    @SerializedName("RODate")
    @Expose
    private String rODate;
    @SerializedName("ROAmount")
    @Expose
    private String rOAmount;
    @SerializedName("VehicleMake")
    @Expose
    private String vehicleMake;
    @SerializedName("VehicleModel")
    @Expose
    private String vehicleModel;
    @SerializedName("VehicleYear")
    @Expose
    private String vehicleYear;
    @SerializedName("VehicleVin")
    @Expose
    private String vehicleVin;
    /**
     * Operation code to its description, e.g. {"CODE1":"Oil change"}.
     */
    @SerializedName("OperationDescriptions")
    @Expose
    private Map<String, String> operationDescriptions;

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getRONumber() {
        return rONumber;
    }

    public String getRODate() {
        return rODate;
    }

    public String getROAmount() {
        return rOAmount;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleYear() {
        return vehicleYear;
    }

    public String getVehicleVin() {
        return vehicleVin;
    }

    /**
     * Returns the map Gson built, or null when the reply has no OperationDescriptions key; a
     * caller that changes it changes this model's map.
     */
    public Map<String, String> getOperationDescriptions() {
        return operationDescriptions;
    }
}
