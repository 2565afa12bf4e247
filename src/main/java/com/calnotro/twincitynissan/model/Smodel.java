/*
 * Holds one model name that Gson reads from the s_model key; the field sModels and its getsModels
 * and setsModels accessors keep the lowercase s.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Smodel {

    @SerializedName("s_model")
    @Expose
    private String sModels;

    public String getsModels() {
        return sModels;
    }

    public void setsModels(String sModels) {
        this.sModels = sModels;
    }
}
