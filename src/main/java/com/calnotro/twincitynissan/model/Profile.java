/*
 * Models a user profile record that Gson fills from snake_case keys starting with profile_. Only
 * idProfile has no @SerializedName, so its JSON key must be exactly idProfile under default
 * naming, and it reads 0 when absent. The active, staff and push-notification flags arrive as
 * strings rather than booleans, and the update time is an unparsed string, so comparisons and
 * checks need conversion by the caller.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.SerializedName;

public class Profile {

    private int idProfile;

    @SerializedName("profile_first_name")
    private String profileFirstName;

    @SerializedName("profile_last_name")
    private String profileLastName;

    @SerializedName("profile_email")
    private String profileEmail;

    /**
     * The password is part of the Gson mapping, so serializing a Profile with a default Gson
     * instance writes it out along with the other non-transient fields.
     */
    @SerializedName("profile_password")
    private String profilePassword;

    @SerializedName("profile_updated_at")
    private String profileUpdatedAt;

    @SerializedName("profile_mobile")
    private String profileMobile;

    /**
     * The staff marker is kept as text, and this class does not define which values it may take.
     */
    @SerializedName("profile_staff")
    private String profileStaff;

    @SerializedName("profile_address")
    private String profileAddress;

    @SerializedName("profile_postal_code")
    private String profilePostalCode;

    @SerializedName("profile_referral")
    private String profileReferral;

    /**
     * A String, not a boolean, so a check against a literal must match the exact text the JSON
     * carries, including case.
     */
    @SerializedName("profile_active")
    private String profileActive;

    @SerializedName("profile_token")
    private String profileToken;

    /**
     * Also text rather than a boolean; a missing key leaves it null, not false.
     */
    @SerializedName("profile_push_notification_flag")
    private String profilePushNotificationFlag;

    public int getIdProfile() {
        return idProfile;
    }

    public void setIdProfile(int idProfile) {
        this.idProfile = idProfile;
    }

    public String getProfileFirstName() {
        return profileFirstName;
    }

    public void setProfileFirstName(String profileFirstName) {
        this.profileFirstName = profileFirstName;
    }

    public String getProfileLastName() {
        return profileLastName;
    }

    public void setProfileLastName(String profileLastName) {
        this.profileLastName = profileLastName;
    }

    public String getProfileEmail() {
        return profileEmail;
    }

    public void setProfileEmail(String profileEmail) {
        this.profileEmail = profileEmail;
    }

    public String getProfilePassword() {
        return profilePassword;
    }

    public void setProfilePassword(String profilePassword) {
        this.profilePassword = profilePassword;
    }

    public String getProfileUpdatedAt() {
        return profileUpdatedAt;
    }

    public void setProfileUpdatedAt(String profileUpdatedAt) {
        this.profileUpdatedAt = profileUpdatedAt;
    }

    public String getProfileMobile() {
        return profileMobile;
    }

    public void setProfileMobile(String profileMobile) {
        this.profileMobile = profileMobile;
    }

    public String getProfileStaff() {
        return profileStaff;
    }

    public void setProfileStaff(String profileStaff) {
        this.profileStaff = profileStaff;
    }

    public String getProfileAddress() {
        return profileAddress;
    }

    public void setProfileAddress(String profileAddress) {
        this.profileAddress = profileAddress;
    }

    public String getProfilePostalCode() {
        return profilePostalCode;
    }

    public void setProfilePostalCode(String profilePostalCode) {
        this.profilePostalCode = profilePostalCode;
    }

    public String getProfileReferral() {
        return profileReferral;
    }

    public void setProfileReferral(String profileReferral) {
        this.profileReferral = profileReferral;
    }

    public String getProfileActive() {
        return profileActive;
    }

    public void setProfileActive(String profileActive) {
        this.profileActive = profileActive;
    }

    public String getProfilePushNotificationFlag() {
        return profilePushNotificationFlag;
    }

    public void setProfilePushNotificationFlag(String profilePushNotificationFlag) {
        this.profilePushNotificationFlag = profilePushNotificationFlag;
    }

    public String getProfileToken() {
        return profileToken;
    }

    public void setProfileToken(String profileToken) {
        this.profileToken = profileToken;
    }
}
