/*
 * Holds the deal-category reply as Gson fills it; callers only read it back through the getters.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetAllDealCategories.
 */
public class DealsCategory {

    @SerializedName("resultCode")
    @Expose
    private int resultCode;
    /**
     * Stays null, not empty, when the reply has no categories key.
     */
    @SerializedName("categories")
    @Expose
    private List<DealsCategoryValues> categories = null;

    public int getResultCode() {
        return resultCode;
    }

    public List<DealsCategoryValues> getCategories() {
        return categories;
    }
}
