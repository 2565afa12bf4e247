/*
 * Carries a driver's licence number and its expiry, plus up to three plate numbers with their
 * expiries, together with userId and webservice values. Gson maps each field from its PascalCase
 * or camelCase key. @Expose on every field has an effect only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; otherwise all fields are serialized anyway. The plate
 * slots are three fixed field pairs rather than a list, so a fourth plate has nowhere to go.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Licence {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("webservice")
    @Expose
    private String webservice;
    @SerializedName("DriverLicense")
    @Expose
    private String driverLicense;
    /**
     * Expiry dates are plain strings with no format enforced here, so any date handling must parse
     * them.
     */
    @SerializedName("LicenseExpiration")
    @Expose
    private String licenseExpiration;
    /**
     * Plate slots pair by index: PlateNo1 goes with PlateExp1, and so on. A slot the JSON leaves
     * out stays null, so callers should check each number before using its expiry.
     */
    @SerializedName("PlateNo1")
    @Expose
    private String plateNo1;
    @SerializedName("PlateExp1")
    @Expose
    private String plateExp1;
    @SerializedName("PlateNo2")
    @Expose
    private String plateNo2;
    @SerializedName("PlateExp2")
    @Expose
    private String plateExp2;
    @SerializedName("PlateNo3")
    @Expose
    private String plateNo3;
    @SerializedName("PlateExp3")
    @Expose
    private String plateExp3;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWebservice() {
        return webservice;
    }

    public void setWebservice(String webservice) {
        this.webservice = webservice;
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public String getLicenseExpiration() {
        return licenseExpiration;
    }

    public void setLicenseExpiration(String licenseExpiration) {
        this.licenseExpiration = licenseExpiration;
    }

    public String getPlateNo1() {
        return plateNo1;
    }

    public void setPlateNo1(String plateNo1) {
        this.plateNo1 = plateNo1;
    }

    public String getPlateExp1() {
        return plateExp1;
    }

    public void setPlateExp1(String plateExp1) {
        this.plateExp1 = plateExp1;
    }

    public String getPlateNo2() {
        return plateNo2;
    }

    public void setPlateNo2(String plateNo2) {
        this.plateNo2 = plateNo2;
    }

    public String getPlateExp2() {
        return plateExp2;
    }

    public void setPlateExp2(String plateExp2) {
        this.plateExp2 = plateExp2;
    }

    public String getPlateNo3() {
        return plateNo3;
    }

    public void setPlateNo3(String plateNo3) {
        this.plateNo3 = plateNo3;
    }

    public String getPlateExp3() {
        return plateExp3;
    }

    public void setPlateExp3(String plateExp3) {
        this.plateExp3 = plateExp3;
    }

}
