/*
 * Mutable holder for one row of the user table. DatabaseManager.queryUsers creates it empty and
 * fills each column through the setters, and insertUser reads every getter back, nulls included.
 * The table has no primary key, so user_id is only a match value: two inserts with the same id
 * leave two rows, and getByUserId returns the one stored first.
 */
package com.calnotro.twincitynissan.dao;

/**
 * A row of the local "user" table: the profile the user saved, under the user id the server gave.
 */
public class DBUser {

    /**
     * An int, so a user never given an id carries 0 and insertUser stores 0; the INTEGER column is
     * matched through String.valueOf of this value.
     */
    private int user_id;
    private String personal_profile_first_name;
    private String personal_profile_last_name;
    private String personal_profile_mobile;
    private String personal_profile_email;
    private String personal_profile_address;
    private String personal_profile_postal_code;
    private String personal_profile_staff;

    /**
     * The empty constructor lets the cursor loop create the object first and then set each column
     * by its position.
     */
    public DBUser() {
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * The only way to give the row its id before insertUser; nothing here checks it against the
     * server.
     */
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPersonal_profile_first_name() {
        return personal_profile_first_name;
    }

    public void setPersonal_profile_first_name(String personal_profile_first_name) {
        this.personal_profile_first_name = personal_profile_first_name;
    }

    public String getPersonal_profile_last_name() {
        return personal_profile_last_name;
    }

    public void setPersonal_profile_last_name(String personal_profile_last_name) {
        this.personal_profile_last_name = personal_profile_last_name;
    }

    public String getPersonal_profile_mobile() {
        return personal_profile_mobile;
    }

    public void setPersonal_profile_mobile(String personal_profile_mobile) {
        this.personal_profile_mobile = personal_profile_mobile;
    }

    public String getPersonal_profile_email() {
        return personal_profile_email;
    }

    public void setPersonal_profile_email(String personal_profile_email) {
        this.personal_profile_email = personal_profile_email;
    }

    public String getPersonal_profile_address() {
        return personal_profile_address;
    }

    public void setPersonal_profile_address(String personal_profile_address) {
        this.personal_profile_address = personal_profile_address;
    }

    public String getPersonal_profile_postal_code() {
        return personal_profile_postal_code;
    }

    public void setPersonal_profile_postal_code(String personal_profile_postal_code) {
        this.personal_profile_postal_code = personal_profile_postal_code;
    }

    public String getPersonal_profile_staff() {
        return personal_profile_staff;
    }

    public void setPersonal_profile_staff(String personal_profile_staff) {
        this.personal_profile_staff = personal_profile_staff;
    }
}
