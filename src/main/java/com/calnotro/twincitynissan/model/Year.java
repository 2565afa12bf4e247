/*
 * Holds one year value that Gson reads from the year key into a String field named years.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Year {

    @SerializedName("year")
    @Expose
    private String years;

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

}
