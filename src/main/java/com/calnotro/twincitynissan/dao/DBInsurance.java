/*
 * Holds one insurance record as DatabaseManager reads it from or writes it to the insurance table.
 * The constructor is the only way to set its fields, so an edit means building a new object with
 * the same id and passing it to updateInsurance, which finds the row by that id. A null id on
 * insert lets SQLite choose the key, and that key is not copied back onto the object.
 */
package com.calnotro.twincitynissan.dao;

/**
 * A row of the local "insurance" table: the insurance of one user. The constructor takes the
 * columns in table order.
 */
public class DBInsurance {

    /**
     * Primary key of the row; null means not yet stored, and insertInsurance then leaves the id
     * column out.
     */
    private Long id;
    /**
     * Kept as text: listInsurance matches it against the decimal text of an int user id, so 42
     * finds "42" but not "042".
     */
    private String personal_profile_user_id;
    private String personal_profile_insurance_vendor;
    private String personal_profile_insurance_policy_no;
    private String personal_profile_insurance_agent_name;
    private String personal_profile_insurance_agent_phone;
    private String personal_profile_insurance_agent_email;

    public DBInsurance(Long id, String personal_profile_user_id, String personal_profile_insurance_vendor,
                       String personal_profile_insurance_policy_no, String personal_profile_insurance_agent_name,
                       String personal_profile_insurance_agent_phone, String personal_profile_insurance_agent_email) {
        this.id = id;
        this.personal_profile_user_id = personal_profile_user_id;
        this.personal_profile_insurance_vendor = personal_profile_insurance_vendor;
        this.personal_profile_insurance_policy_no = personal_profile_insurance_policy_no;
        this.personal_profile_insurance_agent_name = personal_profile_insurance_agent_name;
        this.personal_profile_insurance_agent_phone = personal_profile_insurance_agent_phone;
        this.personal_profile_insurance_agent_email = personal_profile_insurance_agent_email;
    }

    public Long getId() {
        return id;
    }

    public String getPersonal_profile_user_id() {
        return personal_profile_user_id;
    }

    public String getPersonal_profile_insurance_vendor() {
        return personal_profile_insurance_vendor;
    }

    public String getPersonal_profile_insurance_policy_no() {
        return personal_profile_insurance_policy_no;
    }

    public String getPersonal_profile_insurance_agent_name() {
        return personal_profile_insurance_agent_name;
    }

    public String getPersonal_profile_insurance_agent_phone() {
        return personal_profile_insurance_agent_phone;
    }

    public String getPersonal_profile_insurance_agent_email() {
        return personal_profile_insurance_agent_email;
    }
}
