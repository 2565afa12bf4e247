package com.calnotro.twincitynissan.dao;

/**
 * A row of the local "licence_info" table: one licence plate with its expiry date. The id is the
 * text id the plate screen made when the plate was added.
 */
public class DBLicenceInfo {

    private String id;
    private String driverlicense;
    private String driverexpirydate;

    public DBLicenceInfo(String id, String driverlicense, String driverexpirydate) {
        this.id = id;
        this.driverlicense = driverlicense;
        this.driverexpirydate = driverexpirydate;
    }

    public String getId() {
        return id;
    }

    public String getDriverlicense() {
        return driverlicense;
    }

    public String getDriverexpirydate() {
        return driverexpirydate;
    }
}
