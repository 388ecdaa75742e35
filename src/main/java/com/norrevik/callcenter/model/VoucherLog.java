/*
 * Gson model for a voucher record: Gson fills amount from the "amount" key, and a missing key
 * leaves it at 0.0.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The voucher used on an order ("voucher_log" of Order). Only the amount it takes off is read.
 */
public class VoucherLog implements Serializable {

    @SerializedName("amount")
    private double amount;

    public double getAmount() {
        return amount;
    }
}
