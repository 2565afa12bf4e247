package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetInfo with getOnlineBookingUrl. The result code is kept as text.
 */
public class OnlineBookingUrlResponse {

    @SerializedName("resultCode")
    @Expose
    private String resultCode;
    @SerializedName("onlineBookingUrl")
    @Expose
    private String onlineBookingUrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getOnlineBookingUrl() {
        return onlineBookingUrl;
    }
}
