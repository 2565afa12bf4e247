/*
 * Holds a category's deal list as Gson reads it; callers only use the getters.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetDealsByCategory: the deals of one category.
 */
public class DealsList {

    @SerializedName("resultCode")
    @Expose
    private int resultCode;
    /**
     * Remains null rather than empty if the reply carries no deals key.
     */
    @SerializedName("deals")
    @Expose
    private List<Deals> deals = null;

    public int getResultCode() {
        return resultCode;
    }

    public List<Deals> getDeals() {
        return deals;
    }
}
