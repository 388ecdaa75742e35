/*
 * Holds one SMS event's expected approach count and expected amount, filled by Gson from the JSON
 * keys sms_event, expected_approach and expected_amount and read through getters only.
 */
package com.norrevik.callcenter.adapter2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApproachInfo implements Serializable {
    @SerializedName("sms_event")
    private String smsEvent;
    @SerializedName("expected_approach")
    private long expectedApproach;
    @SerializedName("expected_amount")
    private double expectedAmount;


    public String getSmsEvent() {
        return smsEvent;
    }

    public long getExpectedApproach() {
        return expectedApproach;
    }

    public double getExpectedAmount() {
        return expectedAmount;
    }
}
