package com.calnotro.twincitynissan.model;

/**
 * One staff member as shown on the team screen, built from the staff arrays that TeamFragment
 * passes to AllStaffsFragment.
 */
public class CategoryList {

    private String staffID;
    private String imageId;
    private String name;
    private String position;
    private String mail;
    private String phoneno;
    private String staffType;

    public CategoryList(String staffID, String imageId, String name, String position, String mail,
                        String phoneno, String staffType) {
        this.staffID = staffID;
        this.imageId = imageId;
        this.name = name;
        this.position = position;
        this.mail = mail;
        this.phoneno = phoneno;
        this.staffType = staffType;
    }

    public String getStaffID() {
        return staffID;
    }

    /**
     * The staff image URL.
     */
    public String getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public String getStaffType() {
        return staffType;
    }
}
