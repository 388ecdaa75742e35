/*
 * Promotion event record read by Gson. It holds an id and name, a start date, eat-count and
 * pay-amount bounds, a last-visit frequency and a status. It also has expected and practical
 * approach counts, a discount given by type, amount and extra, and a nested VoucherStats result.
 * Every field is read-only, and each primitive reads as 0 when its key is absent.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionEvent implements Serializable {
    @SerializedName(value = "id")
    private long eventId;
    @SerializedName(value = "event_name")
    private String eventName;
    /**
     * Kept as the raw JSON string; nothing here parses or validates the date.
     */
    @SerializedName(value = "date_start")
    private String dateStart;
    @SerializedName(value = "min_eat_count")
    private int minEatCount;
    @SerializedName(value = "max_eat_count")
    private int maxEatCount;
    @SerializedName(value = "min_pay_amount")
    private double minPayAmount;
    @SerializedName(value = "max_pay_amount")
    private double maxPayAmount;
    @SerializedName(value = "last_visit_frequency")
    private long lastVisitFrequency;
    @SerializedName(value = "status")
    private int status;
    @SerializedName(value = "expected_approach")
    private long expectedApproach;
    @SerializedName(value = "practical_approach")
    private long practicalApproach;
    /**
     * The type code is passed through unchanged; this class neither interprets it nor combines it
     * with the amount and extra.
     */
    @SerializedName(value = "discount_type")
    private int discountType;
    @SerializedName(value = "discount_amount")
    private double discountAmount;
    @SerializedName(value = "discount_extra")
    private double discountExtra;
    @SerializedName(value = "running_result")
    private VoucherStats runningResult;

    /**
     * Unlike the nested getters in BlockStats and ReportSummary, this one creates no empty
     * default. It returns null when running_result was absent.
     */
    public VoucherStats getRunningResult() {
        return runningResult;
    }

    public int getDiscountType() {
        return discountType;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getDiscountExtra() {
        return discountExtra;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getDateStart() {
        return dateStart;
    }

    public int getMinEatCount() {
        return minEatCount;
    }

    public int getMaxEatCount() {
        return maxEatCount;
    }

    public double getMinPayAmount() {
        return minPayAmount;
    }

    public int getStatus() {
        return status;
    }

    public double getMaxPayAmount() {
        return maxPayAmount;
    }

    public long getLastVisitFrequency() {
        return lastVisitFrequency;
    }

    public long getExpectedApproach() {
        return expectedApproach;
    }

    public long getPracticalApproach() {
        return practicalApproach;
    }


}
