package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A single-value wrapper for the "c_make" key, like Smodel for "s_model".
 */
public class Cmake {

    @SerializedName("c_make")
    @Expose
    private String cMakes;

    public String getCmakes() {
        return cMakes;
    }
}
