/*
 * Holds one deal's details as Gson reads them from the top level of the reply; every field is set
 * by Gson and only read through the getters.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetDealDetails: one deal at the top level. dealCategory is 1 service, 2 sales or
 * 3 parts.
 */
public class DealsInfo {

    @SerializedName("resultCode")
    @Expose
    private int resultCode;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The image URL of the deal.
     */
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Validity dates are kept as the reply's text, with no parsing here.
     */
    @SerializedName("validFrom")
    @Expose
    private String validFrom;
    @SerializedName("validTo")
    @Expose
    private String validTo;
    /**
     * Reads as 0 when the key is absent, which is none of the three listed categories.
     */
    @SerializedName("dealCategory")
    @Expose
    private int dealCategory;

    public int getResultCode() {
        return resultCode;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public int getDealCategory() {
        return dealCategory;
    }
}
