/*
 * Maps one inventory record onto typed getters. Gson fills each field from its JSON key, the
 * nested ImageAddress list carries the photo URLs, and callers read the values back unchanged.
 * Nothing is converted here, so numbers such as list and miles stay text and any parsing or
 * formatting falls to the caller.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One vehicle of GetInventoryByStockValue. The keys are the ones inventory/InventoryCarDetails and
 * InventoryRecyclerList read by hand from the same inventory records. Every value is text; list
 * and miles hold digits only.
 */
public class InventoryItem {

    @SerializedName("stock_number")
    @Expose
    private String stockNumber;
    @SerializedName("year")
    @Expose
    private String year;
    /**
     * c_make is the same key the Cmake wrapper reads.
     */
    @SerializedName("c_make")
    @Expose
    private String cMake;
    @SerializedName("s_model")
    @Expose
    private String sModel;
    @SerializedName("vin")
    @Expose
    private String vin;
    /**
     * Read as text; Gson also accepts a JSON number here and keeps its digits as text.
     */
    @SerializedName("list")
    @Expose
    private String list;
    @SerializedName("miles")
    @Expose
    private String miles;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * Keys from Trim onward are capitalised in the reply, unlike the lower-case ones above; Gson
     * matches names exactly, so a differently cased key leaves the field null.
     */
    @SerializedName("Trim")
    @Expose
    private String trim;
    @SerializedName("Interiorcolor")
    @Expose
    private String interiorcolor;
    @SerializedName("Drive")
    @Expose
    private String drive;
    @SerializedName("EngineSize")
    @Expose
    private String engineSize;
    @SerializedName("Transmission")
    @Expose
    private String transmission;
    @SerializedName("Doors")
    @Expose
    private String doors;
    @SerializedName("BodyType")
    @Expose
    private String bodyType;
    @SerializedName("Details")
    @Expose
    private String details;
    /**
     * Null when the record has no imageaddresses key; an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("imageaddresses")
    @Expose
    private List<ImageAddress> imageaddresses = null;

    public String getStockNumber() {
        return stockNumber;
    }

    public String getYear() {
        return year;
    }

    public String getCMake() {
        return cMake;
    }

    public String getSModel() {
        return sModel;
    }

    public String getVin() {
        return vin;
    }

    public String getList() {
        return list;
    }

    public String getMiles() {
        return miles;
    }

    public String getColor() {
        return color;
    }

    public String getTrim() {
        return trim;
    }

    public String getInteriorcolor() {
        return interiorcolor;
    }

    public String getDrive() {
        return drive;
    }

    public String getEngineSize() {
        return engineSize;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getDoors() {
        return doors;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getDetails() {
        return details;
    }

    public List<ImageAddress> getImageaddresses() {
        return imageaddresses;
    }

    /**
     * One photo of the vehicle.
     */
    public static class ImageAddress {

        /**
         * The key is imageURL with upper-case URL; any other casing leaves this null.
         */
        @SerializedName("imageURL")
        @Expose
        private String imageURL;

        public String getImageURL() {
            return imageURL;
        }
    }
}
