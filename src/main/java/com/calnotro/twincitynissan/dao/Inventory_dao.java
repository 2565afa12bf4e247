package com.calnotro.twincitynissan.dao;

/**
 * A row of the local "inventory" table: one vehicle in the dealer's stock. The list price is a
 * number, so the inventory cards can format it.
 */
public class Inventory_dao {

    private String stockNumber;
    private String stockType;
    private String location;
    private String year;
    private String cMake;
    private String sModel;
    private Double list;
    private String imageURL;

    public Inventory_dao(String stockNumber, String stockType, String location, String year, String cMake,
                         String sModel, Double list, String imageURL) {
        this.stockNumber = stockNumber;
        this.stockType = stockType;
        this.location = location;
        this.year = year;
        this.cMake = cMake;
        this.sModel = sModel;
        this.list = list;
        this.imageURL = imageURL;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public String getStockType() {
        return stockType;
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

    public Double getList() {
        return list;
    }

    public String getImageURL() {
        return imageURL;
    }
}
