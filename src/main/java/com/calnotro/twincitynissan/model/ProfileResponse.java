package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the profile, vehicle, licence, insurance, collision, quote, referral, appointment and
 * feedback submits. Every number reads as 0 when its key is absent.
 */
public class ProfileResponse {

    @SerializedName("resultCode")
    @Expose
    private int resultCode;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("vehicleId")
    @Expose
    private int vehicleId;
    /**
     * Same key as the one the collision forms send back ("CollisionID").
     */
    @SerializedName("CollisionID")
    @Expose
    private int collisionID;
    @SerializedName("PersonalProfileCollisionNo")
    @Expose
    private int personalProfileCollisionNo;

    public int getResultCode() {
        return resultCode;
    }

    public int getUserId() {
        return userId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getCollisionID() {
        return collisionID;
    }

    public int getPersonalProfileCollisionNo() {
        return personalProfileCollisionNo;
    }
}
