package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user as stored on the device: a "profile" list of LoginResponse entries, of which
 * callers use the first.
 */
public class HomeLogin {

    @SerializedName("profile")
    @Expose
    private List<LoginResponse> profile = null;

    public List<LoginResponse> getProfile() {
        return profile;
    }

    public void setProfile(List<LoginResponse> profile) {
        this.profile = profile;
    }
}
