package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

/**
 * The client's trip limit: how many months back trips may be viewed.
 */
public class TripLimitModel {

    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("months")
    private Integer months;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getMonths() {
        return months;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }
}
