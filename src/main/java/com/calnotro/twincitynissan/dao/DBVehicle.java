/*
 * Row holder for the vehicle table. DatabaseManager.queryVehicles builds one per row by passing
 * the cursor columns to the constructor in table order, id at index 0 through vehicle_image at 10.
 * vehicleValues reads the getters back for every column but id. Only the id is settable, so
 * insertVehicle can record the key SQLite assigned when the object arrived without one.
 */
package com.calnotro.twincitynissan.dao;

/**
 * A row of the local "vehicle" table. The id is the vehicle id the server returned. The
 * constructor takes the columns in table order; the screens build a new object for every save.
 */
public class DBVehicle {

    /**
     * Null before the first save; insertVehicle then lets SQLite assign the INTEGER PRIMARY KEY
     * and stores it here through setId. A given id that already exists makes the insert return -1
     * and nothing is saved.
     */
    private Long id;
    private String personal_profile_user_id;
    private String vehicle_profile_make;
    private String vehicle_profile_model;
    /**
     * Year and mileage are TEXT columns, so whatever the screen typed is kept as is, including
     * non-numeric text.
     */
    private String vehicle_profile_year;
    private String vehicle_profile_transmission;
    private String vehicle_profile_mileage;
    private String vehicle_profile_comments;
    private String vehicle_profile_vin;
    /**
     * Free text; no date format is checked or parsed here or in DatabaseManager.
     */
    private String vehicle_profile_expiry_date;
    private String vehicle_image;

    public DBVehicle(Long id, String personal_profile_user_id, String vehicle_profile_make,
                     String vehicle_profile_model, String vehicle_profile_year, String vehicle_profile_transmission,
                     String vehicle_profile_mileage, String vehicle_profile_comments, String vehicle_profile_vin,
                     String vehicle_profile_expiry_date, String vehicle_image) {
        this.id = id;
        this.personal_profile_user_id = personal_profile_user_id;
        this.vehicle_profile_make = vehicle_profile_make;
        this.vehicle_profile_model = vehicle_profile_model;
        this.vehicle_profile_year = vehicle_profile_year;
        this.vehicle_profile_transmission = vehicle_profile_transmission;
        this.vehicle_profile_mileage = vehicle_profile_mileage;
        this.vehicle_profile_comments = vehicle_profile_comments;
        this.vehicle_profile_vin = vehicle_profile_vin;
        this.vehicle_profile_expiry_date = vehicle_profile_expiry_date;
        this.vehicle_image = vehicle_image;
    }

    public Long getId() {
        return id;
    }

    /**
     * Called by insertVehicle with the row id returned by the insert, so a later updateVehicle
     * finds the row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonal_profile_user_id() {
        return personal_profile_user_id;
    }

    public String getVehicle_profile_make() {
        return vehicle_profile_make;
    }

    public String getVehicle_profile_model() {
        return vehicle_profile_model;
    }

    public String getVehicle_profile_year() {
        return vehicle_profile_year;
    }

    public String getVehicle_profile_transmission() {
        return vehicle_profile_transmission;
    }

    public String getVehicle_profile_mileage() {
        return vehicle_profile_mileage;
    }

    public String getVehicle_profile_comments() {
        return vehicle_profile_comments;
    }

    public String getVehicle_profile_vin() {
        return vehicle_profile_vin;
    }

    public String getVehicle_profile_expiry_date() {
        return vehicle_profile_expiry_date;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }
}
