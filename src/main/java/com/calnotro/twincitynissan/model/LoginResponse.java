/*
 * Gson target for a login reply. Each field binds to a key prefixed with PersonalProfile, except
 * staffName, which uses its own lowercase key. Several Java names differ from their keys
 * (AppBrand, AppLocation, AppDealership, IdentifyNumber, TokenIdentifyNumber,
 * personalProfileReferalCode), so renaming a field is harmless but changing a @SerializedName
 * value breaks the mapping. Every value is a String, and any key missing from the JSON leaves its
 * field null.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("PersonalProfileUserId")
    @Expose
    private String personalProfileUserId;
    @SerializedName("PersonalProfileFirstName")
    @Expose
    private String personalProfileFirstName;
    @SerializedName("PersonalProfileLastName")
    @Expose
    private String personalProfileLastName;
    @SerializedName("PersonalProfilePhoneNumber")
    @Expose
    private String personalProfilePhoneNumber;
    @SerializedName("PersonalProfileEmail")
    @Expose
    private String personalProfileEmail;
    @SerializedName("PersonalProfileAddress")
    @Expose
    private String personalProfileAddress;
    @SerializedName("PersonalProfilePostalCode")
    @Expose
    private String personalProfilePostalCode;
    /**
     * The JSON key spells Referral with a double r, while the field and its accessors use Referal,
     * so search for both spellings when tracing this value.
     */
    @SerializedName("PersonalProfileReferralCode")
    @Expose
    private String personalProfileReferalCode;

    @SerializedName("PersonalProfileAppBrand")
    @Expose
    private String AppBrand;

    @SerializedName("PersonalProfileAppLocation")
    @Expose
    private String AppLocation;

    /**
     * The key is PersonalProfileDealership, without the App prefix that the field name carries.
     */
    @SerializedName("PersonalProfileDealership")
    @Expose
    private String AppDealership;

    @SerializedName("PersonalProfileIdentNumber")
    @Expose
    private String IdentifyNumber;

    /**
     * A separate value from IdentifyNumber above; the two keys differ only by the Token segment,
     * so a typo in either one silently binds the wrong field.
     */
    @SerializedName("PersonalProfileTokenIdentNumber")
    @Expose
    private String TokenIdentifyNumber;

    /**
     * The only key without the PersonalProfile prefix, so it follows a different naming scheme in
     * the reply.
     */
    @SerializedName("staffName")
    @Expose
    private String staffName;

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getPersonalProfileReferalCode() {
        return personalProfileReferalCode;
    }

    public void setPersonalProfileReferalCode(String personalProfileReferalCode) {
        this.personalProfileReferalCode = personalProfileReferalCode;
    }


    public String getPersonalProfileUserId() {
        return personalProfileUserId;
    }

    public void setPersonalProfileUserId(String personalProfileUserId) {
        this.personalProfileUserId = personalProfileUserId;
    }

    public String getPersonalProfileFirstName() {
        return personalProfileFirstName;
    }

    public void setPersonalProfileFirstName(String personalProfileFirstName) {
        this.personalProfileFirstName = personalProfileFirstName;
    }

    public String getPersonalProfileLastName() {
        return personalProfileLastName;
    }

    public void setPersonalProfileLastName(String personalProfileLastName) {
        this.personalProfileLastName = personalProfileLastName;
    }

    public String getPersonalProfilePhoneNumber() {
        return personalProfilePhoneNumber;
    }

    public void setPersonalProfilePhoneNumber(String personalProfilePhoneNumber) {
        this.personalProfilePhoneNumber = personalProfilePhoneNumber;
    }

    public String getPersonalProfileEmail() {
        return personalProfileEmail;
    }

    public void setPersonalProfileEmail(String personalProfileEmail) {
        this.personalProfileEmail = personalProfileEmail;
    }

    public String getPersonalProfileAddress() {
        return personalProfileAddress;
    }

    public void setPersonalProfileAddress(String personalProfileAddress) {
        this.personalProfileAddress = personalProfileAddress;
    }

    public String getPersonalProfilePostalCode() {
        return personalProfilePostalCode;
    }

    public void setPersonalProfilePostalCode(String personalProfilePostalCode) {
        this.personalProfilePostalCode = personalProfilePostalCode;
    }

    public String getAppBrand() {
        return AppBrand;
    }

    /**
     * The setter assigns without this., which works because the capitalized field name and the
     * lowercase parameter name differ.
     */
    public void setAppBrand(String appBrand) {
        AppBrand = appBrand;
    }

    public String getAppLocation() {
        return AppLocation;
    }

    public void setAppLocation(String appLocation) {
        AppLocation = appLocation;
    }

    public String getAppDealership() {
        return AppDealership;
    }

    public void setAppDealership(String appDealership) {
        AppDealership = appDealership;
    }

    public String getIdentifyNumber() {
        return IdentifyNumber;
    }

    public void setIdentifyNumber(String identifyNumber) {
        IdentifyNumber = identifyNumber;
    }

    public String getTokenIdentifyNumber() {
        return TokenIdentifyNumber;
    }

    public void setTokenIdentifyNumber(String tokenIdentifyNumber) {
        TokenIdentifyNumber = tokenIdentifyNumber;
    }

}
