/*
 * Deserialized per-outlet summary of revenue amount and order counts. getPosId turns a missing id
 * into an empty string.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PosSummary implements Serializable {

    @SerializedName("Pos_Id")
    private String posId;

    @SerializedName("Amount")
    private double amount = 0;

    @SerializedName("Order_Count")
    private long orderCount = 0;

    @SerializedName("OTS_Count")
    private long otsCount = 0;

    @SerializedName("TA_Count")
    private long taCount = 0;

    public PosSummary() {

    }

    public String getPosId() {
        // Replaces null with "" and stores it, so later calls and callers can compare or
        // concatenate without a null check.
        if (posId == null) posId = "";
        return posId;
    }

    public double getAmount() {
        return amount;
    }

    public long getOrderCount() {
        return orderCount;
    }

    public long getTaCount() {
        return taCount;
    }

    public long getOtsCount() {
        return otsCount;
    }
}
