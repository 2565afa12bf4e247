package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of DeleteVehicleProfile. The result code is kept as text (a JSON number is read as its
 * text).
 */
public class DeleteVehicleResponse {

    @SerializedName("resultCode")
    @Expose
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
