/*
 * Plain holder for one collision report: a no-argument constructor plus a getter and setter for
 * each column, none of which checks or converts its value. Every column is text except the Long
 * id. Every field starts null, so code reading a row must allow for null in any column not yet
 * filled.
 */
package com.calnotro.twincitynissan.dao;

/**
 * A row of the local "accident" table: one collision report. The accident tab creates the row and
 * the other driver, police and additional tabs fill in their columns later. Unset columns stay null.
 */
public class DBAccident {

    /**
     * A boxed Long, so the id can be null until one is set.
     */
    private Long id;
    /**
     * Text, like every column after it; values are kept exactly as set, with no parsing.
     */
    private String personal_profile_user_id;
    private String personal_profile_collision_no;
    /**
     * Kept as text; nothing here parses or checks the date-time format.
     */
    private String collision_date_time;
    private String collision_address;
    private String collision_vechile_type;
    private String collision_weather;
    private String collision_description;
    /**
     * Five separate columns rather than a list, so a report holds at most five accident pictures,
     * each as a text value.
     */
    private String collision_accident_image_path1;
    private String collision_accident_image_path2;
    private String collision_accident_image_path3;
    private String collision_accident_image_path4;
    private String collision_accident_image_path5;
    private String collision_other_driver_name;
    private String collision_other_driver_phone;
    private String collision_other_driver_licence;
    private String collision_other_driver_plate;
    private String collision_other_driver_insurance_co;
    private String collision_other_driver_insurance_no;
    /**
     * These picture columns are text like the rest; nothing in this class links them to the
     * other-driver columns above them.
     */
    private String collision_other_driver_lic_pictue;
    private String collision_other_driver_plate_picture;
    private String collision_other_driver_insurance_no_pic;
    private String collision_police_name;
    private String collision_police_phone;
    private String collision_police_batch;
    private String collision_police_report_number;
    /**
     * Two fixed witness slots, each a name and a contact column; this class has no place for a
     * third witness.
     */
    private String collision_witness_1_name;
    private String collision_witness_1_contact;
    private String collision_witness_2_name;
    private String collision_witness_2_contact;
    private String collision_notes;

    /**
     * Leaves every field null; a row is built up through the setters.
     */
    public DBAccident() {
    }

    public Long getId() {
        // Returns the stored value as is, which is null until setId is called.
        return id;
    }

    public void setId(Long id) {
        // Accepts null, which clears the id.
        this.id = id;
    }

    public String getPersonal_profile_user_id() {
        return personal_profile_user_id;
    }

    public void setPersonal_profile_user_id(String personal_profile_user_id) {
        this.personal_profile_user_id = personal_profile_user_id;
    }

    public String getPersonal_profile_collision_no() {
        return personal_profile_collision_no;
    }

    public void setPersonal_profile_collision_no(String personal_profile_collision_no) {
        this.personal_profile_collision_no = personal_profile_collision_no;
    }

    public String getCollision_date_time() {
        // Returned as the exact text that was set, with no formatting applied.
        return collision_date_time;
    }

    public void setCollision_date_time(String collision_date_time) {
        this.collision_date_time = collision_date_time;
    }

    public String getCollision_address() {
        return collision_address;
    }

    public void setCollision_address(String collision_address) {
        this.collision_address = collision_address;
    }

    public String getCollision_vechile_type() {
        return collision_vechile_type;
    }

    public void setCollision_vechile_type(String collision_vechile_type) {
        this.collision_vechile_type = collision_vechile_type;
    }

    public String getCollision_weather() {
        return collision_weather;
    }

    public void setCollision_weather(String collision_weather) {
        this.collision_weather = collision_weather;
    }

    public String getCollision_description() {
        return collision_description;
    }

    public void setCollision_description(String collision_description) {
        this.collision_description = collision_description;
    }

    public String getCollision_accident_image_path1() {
        return collision_accident_image_path1;
    }

    public void setCollision_accident_image_path1(String collision_accident_image_path1) {
        this.collision_accident_image_path1 = collision_accident_image_path1;
    }

    public String getCollision_accident_image_path2() {
        return collision_accident_image_path2;
    }

    public void setCollision_accident_image_path2(String collision_accident_image_path2) {
        this.collision_accident_image_path2 = collision_accident_image_path2;
    }

    public String getCollision_accident_image_path3() {
        return collision_accident_image_path3;
    }

    public void setCollision_accident_image_path3(String collision_accident_image_path3) {
        this.collision_accident_image_path3 = collision_accident_image_path3;
    }

    public String getCollision_accident_image_path4() {
        return collision_accident_image_path4;
    }

    public void setCollision_accident_image_path4(String collision_accident_image_path4) {
        this.collision_accident_image_path4 = collision_accident_image_path4;
    }

    public String getCollision_accident_image_path5() {
        // The fifth and last picture slot.
        return collision_accident_image_path5;
    }

    public void setCollision_accident_image_path5(String collision_accident_image_path5) {
        // Like every setter here, it overwrites without checking, so an empty string and null are
        // kept as different values.
        this.collision_accident_image_path5 = collision_accident_image_path5;
    }

    public String getCollision_other_driver_name() {
        return collision_other_driver_name;
    }

    public void setCollision_other_driver_name(String collision_other_driver_name) {
        this.collision_other_driver_name = collision_other_driver_name;
    }

    public String getCollision_other_driver_phone() {
        return collision_other_driver_phone;
    }

    public void setCollision_other_driver_phone(String collision_other_driver_phone) {
        this.collision_other_driver_phone = collision_other_driver_phone;
    }

    public String getCollision_other_driver_licence() {
        return collision_other_driver_licence;
    }

    public void setCollision_other_driver_licence(String collision_other_driver_licence) {
        this.collision_other_driver_licence = collision_other_driver_licence;
    }

    public String getCollision_other_driver_plate() {
        return collision_other_driver_plate;
    }

    public void setCollision_other_driver_plate(String collision_other_driver_plate) {
        this.collision_other_driver_plate = collision_other_driver_plate;
    }

    public String getCollision_other_driver_insurance_co() {
        return collision_other_driver_insurance_co;
    }

    public void setCollision_other_driver_insurance_co(String collision_other_driver_insurance_co) {
        this.collision_other_driver_insurance_co = collision_other_driver_insurance_co;
    }

    public String getCollision_other_driver_insurance_no() {
        return collision_other_driver_insurance_no;
    }

    public void setCollision_other_driver_insurance_no(String collision_other_driver_insurance_no) {
        this.collision_other_driver_insurance_no = collision_other_driver_insurance_no;
    }

    public String getCollision_other_driver_lic_pictue() {
        return collision_other_driver_lic_pictue;
    }

    public void setCollision_other_driver_lic_pictue(String collision_other_driver_lic_pictue) {
        this.collision_other_driver_lic_pictue = collision_other_driver_lic_pictue;
    }

    public String getCollision_other_driver_plate_picture() {
        return collision_other_driver_plate_picture;
    }

    public void setCollision_other_driver_plate_picture(String collision_other_driver_plate_picture) {
        this.collision_other_driver_plate_picture = collision_other_driver_plate_picture;
    }

    public String getCollision_other_driver_insurance_no_pic() {
        return collision_other_driver_insurance_no_pic;
    }

    public void setCollision_other_driver_insurance_no_pic(String collision_other_driver_insurance_no_pic) {
        this.collision_other_driver_insurance_no_pic = collision_other_driver_insurance_no_pic;
    }

    public String getCollision_police_name() {
        return collision_police_name;
    }

    public void setCollision_police_name(String collision_police_name) {
        this.collision_police_name = collision_police_name;
    }

    public String getCollision_police_phone() {
        return collision_police_phone;
    }

    public void setCollision_police_phone(String collision_police_phone) {
        this.collision_police_phone = collision_police_phone;
    }

    public String getCollision_police_batch() {
        return collision_police_batch;
    }

    public void setCollision_police_batch(String collision_police_batch) {
        this.collision_police_batch = collision_police_batch;
    }

    public String getCollision_police_report_number() {
        return collision_police_report_number;
    }

    public void setCollision_police_report_number(String collision_police_report_number) {
        this.collision_police_report_number = collision_police_report_number;
    }

    public String getCollision_witness_1_name() {
        return collision_witness_1_name;
    }

    public void setCollision_witness_1_name(String collision_witness_1_name) {
        this.collision_witness_1_name = collision_witness_1_name;
    }

    public String getCollision_witness_1_contact() {
        return collision_witness_1_contact;
    }

    public void setCollision_witness_1_contact(String collision_witness_1_contact) {
        // Contact details are free text; phone or email formats are not told apart here.
        this.collision_witness_1_contact = collision_witness_1_contact;
    }

    public String getCollision_witness_2_name() {
        return collision_witness_2_name;
    }

    public void setCollision_witness_2_name(String collision_witness_2_name) {
        this.collision_witness_2_name = collision_witness_2_name;
    }

    public String getCollision_witness_2_contact() {
        return collision_witness_2_contact;
    }

    public void setCollision_witness_2_contact(String collision_witness_2_contact) {
        this.collision_witness_2_contact = collision_witness_2_contact;
    }

    public String getCollision_notes() {
        // Returns null until setCollision_notes is called, like every getter in this class.
        return collision_notes;
    }

    public void setCollision_notes(String collision_notes) {
        this.collision_notes = collision_notes;
    }
}
