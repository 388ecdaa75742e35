/*
 * A member's dining history as Gson reads it: first and last dates kept as raw strings, counts of
 * meals and failed meals, an order rate and a last sale description. Every field starts at an
 * empty string or zero, so an absent key leaves a usable default instead of null.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EatHistory implements Serializable {
    @SerializedName(value = "eat_first_date")
    private String firstEatDate = "";
    @SerializedName(value = "eat_last_date")
    private String lastEatDate = "";
    @SerializedName(value = "eat_count")
    private int eatCount = 0;
    @SerializedName(value = "eat_count_fail")
    private int failedEatCount = 0;
    @SerializedName(value = "order_rate")
    private double orderRate = 0;

    @SerializedName(value = "last_sale_desc")
    private String lastSaleDesc = "";

    public String getFirstEatDate() {
        return firstEatDate;
    }

    public String getLastEatDate() {
        return lastEatDate;
    }

    public int getEatCount() {
        return eatCount;
    }

    public int getFailedEatCount() {
        return failedEatCount;
    }

    public double getOrderRate() {
        return orderRate;
    }

    public String getLastSaleDesc() {
        return lastSaleDesc;
    }


}
