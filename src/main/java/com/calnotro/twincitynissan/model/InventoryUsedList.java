/*
 * Describes one inventory entry as Gson fills it. The @SerializedName fields map snake_case JSON
 * keys onto camelCase fields, while id, cMake, smodel and miles must match keys spelled exactly
 * like the field names under Gson's default naming. Every value except the integer id is kept as
 * text, so callers must parse mileage or price themselves.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.SerializedName;

public class InventoryUsedList {

    /**
     * Primitive int, so it reads 0 when the JSON has no id key, and a missing id looks the same as
     * an id of 0.
     */
    private int id;
    @SerializedName("stock_type")
    private String stockType;
    private String cMake;
    private String smodel;
    @SerializedName("body_type")
    private String bodyType;
    @SerializedName("interior_color")
    private String interiorColor;
    @SerializedName("stock_no")
    private String stockNo;
    @SerializedName("service_vin")
    private String serviceVin;
    /**
     * Mileage stays a String, so sorting or comparing it numerically needs parsing first; compared
     * as text, "900" sorts after "10000".
     */
    private String miles;
    @SerializedName("price_range")
    private String priceRange;
    @SerializedName("image_url")
    private String imageUrl;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public String getcMake() {
        return cMake;
    }

    public void setcMake(String cMake) {
        this.cMake = cMake;
    }

    public String getSmodel() {
        return smodel;
    }

    public void setSmodel(String smodel) {
        this.smodel = smodel;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getInteriorColor() {
        return interiorColor;
    }

    public void setInteriorColor(String interiorColor) {
        this.interiorColor = interiorColor;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getServiceVin() {
        return serviceVin;
    }

    public void setServiceVin(String serviceVin) {
        this.serviceVin = serviceVin;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
