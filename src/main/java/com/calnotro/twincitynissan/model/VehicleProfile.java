/*
 * Describes one vehicle as Gson reads it from keys that mostly start with VehicleProfile. The
 * numeric id is a long, and every other attribute, including year and mileage, is a string. The
 * expiry date breaks the naming pattern: its key is VehicleExpiryDate, while the field name adds
 * Profile. VehicleResponse holds these objects in its vehicle list.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleProfile {

    @SerializedName("VehicleProfileId")
    @Expose
    private long vehicleProfileId;
    @SerializedName("VehicleProfileMake")
    @Expose
    private String vehicleProfileMake;
    @SerializedName("VehicleProfileModel")
    @Expose
    private String vehicleProfileModel;
    /**
     * Year and mileage are text, so numeric sorting or arithmetic needs parsing, and a non-numeric
     * value fails at that point rather than during deserialization.
     */
    @SerializedName("VehicleProfileYear")
    @Expose
    private String vehicleProfileYear;
    @SerializedName("VehicleProfileTransmission")
    @Expose
    private String vehicleProfileTransmission;
    @SerializedName("VehicleProfileMileage")
    @Expose
    private String vehicleProfileMileage;
    @SerializedName("VehicleProfileComments")
    @Expose
    private String vehicleProfileComments;
    /**
     * The key lacks the Profile segment that the field name has, so keep this annotation when
     * renaming the field.
     */
    @SerializedName("VehicleExpiryDate")
    @Expose
    private String vehicleProfileExpiryDate;
    /**
     * The VIN is kept as the raw string, with no length or character check in this class.
     */
    @SerializedName("VehicleProfileVIN")
    @Expose
    private String vehicleProfileVIN;

    public String getVehicleProfileExpiryDate() {
        return vehicleProfileExpiryDate;
    }

    public void setVehicleProfileExpiryDate(String vehicleProfileExpiryDate) {
        this.vehicleProfileExpiryDate = vehicleProfileExpiryDate;
    }

    public long getVehicleProfileId() {
        return vehicleProfileId;
    }

    public void setVehicleProfileId(long vehicleProfileId) {
        this.vehicleProfileId = vehicleProfileId;
    }

    public String getVehicleProfileMake() {
        return vehicleProfileMake;
    }

    public void setVehicleProfileMake(String vehicleProfileMake) {
        this.vehicleProfileMake = vehicleProfileMake;
    }

    public String getVehicleProfileModel() {
        return vehicleProfileModel;
    }

    public void setVehicleProfileModel(String vehicleProfileModel) {
        this.vehicleProfileModel = vehicleProfileModel;
    }

    public String getVehicleProfileYear() {
        return vehicleProfileYear;
    }

    public void setVehicleProfileYear(String vehicleProfileYear) {
        this.vehicleProfileYear = vehicleProfileYear;
    }

    public String getVehicleProfileTransmission() {
        return vehicleProfileTransmission;
    }

    public void setVehicleProfileTransmission(String vehicleProfileTransmission) {
        this.vehicleProfileTransmission = vehicleProfileTransmission;
    }

    public String getVehicleProfileMileage() {
        return vehicleProfileMileage;
    }

    public void setVehicleProfileMileage(String vehicleProfileMileage) {
        this.vehicleProfileMileage = vehicleProfileMileage;
    }

    public String getVehicleProfileComments() {
        return vehicleProfileComments;
    }

    public void setVehicleProfileComments(String vehicleProfileComments) {
        this.vehicleProfileComments = vehicleProfileComments;
    }

    public String getVehicleProfileVIN() {
        return vehicleProfileVIN;
    }

    public void setVehicleProfileVIN(String vehicleProfileVIN) {
        this.vehicleProfileVIN = vehicleProfileVIN;
    }

}
