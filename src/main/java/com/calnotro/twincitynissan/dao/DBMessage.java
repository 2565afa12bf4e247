package com.calnotro.twincitynissan.dao;

import java.util.Date;

/**
 * A row of the local "message" table: one push message as it arrived, with the inventory id it
 * names. The title is kept on the object only; the table has no column for it.
 */
public class DBMessage {

    private int inventoryId;
    private String type;
    private String details;
    private String title;
    private Date createdAt;
    private Date updatedAt;

    public DBMessage() {
    }

    public int getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(int inventoryId) {
        this.inventoryId = inventoryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
