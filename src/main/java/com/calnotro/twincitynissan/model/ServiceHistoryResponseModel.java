/*
 * Gson target for a service-history reply: a result code kept as a String and a list of
 * ServiceHistoryDetailsModel entries.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceHistoryResponseModel {

    @SerializedName("resultCode")
    @Expose
    private String resultCode;
    @SerializedName("serviceHistoryDetails")
    @Expose
    private List<ServiceHistoryDetailsModel> serviceHistoryDetails = null;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public List<ServiceHistoryDetailsModel> getServiceHistoryDetails() {
        return serviceHistoryDetails;
    }

    public void setServiceHistoryDetails(List<ServiceHistoryDetailsModel> serviceHistoryDetails) {
        this.serviceHistoryDetails = serviceHistoryDetails;
    }

}
