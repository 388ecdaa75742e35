/*
 * One block of customer statistics as Gson reads it. It holds user and bill quantities, an amount,
 * percentages of amount and bills, an average bill, and day, week and month increase figures. It
 * also holds an eat-count range, a frequency percentage and six visit-frequency bucket counts
 * ranging from one week to over two months. Every field is read-only and primitive, so each reads
 * as zero when its key is absent. BlockStats hands out fresh instances in that all-zero state for
 * missing sections.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatBlock implements Serializable {
    @SerializedName(value = "quantity_of_user")
    private long userQuantity;
    @SerializedName(value = "amount")
    private double amount;
    @SerializedName(value = "quantity_of_bill")
    private long billQuantity;
    /**
     * Percentages are stored exactly as received and are never scaled or clamped here.
     */
    @SerializedName(value = "percent_amount")
    private double percentAmount;
    @SerializedName(value = "percent_bills")
    private double percentBills;
    /**
     * The JSON key is avenger_bill, spelled as it stands. Because the field name differs from the
     * key, keep the annotation when renaming the field.
     */
    @SerializedName(value = "avenger_bill")
    private double averageBill;
    /**
     * The increase figures are ints, so Gson rejects a fractional number in these keys with a
     * parse error.
     */
    @SerializedName(value = "increase_yesterday")
    private int increaseYesterday;
    @SerializedName(value = "increase_week")
    private int increaseWeek;
    @SerializedName(value = "increase_month")
    private int increaseMonth;
    @SerializedName(value = "min_time_eat_count")
    private int minEatCount;
    @SerializedName(value = "max_time_eat_count")
    private int maxEatCount;
    @SerializedName(value = "percent_frequency")
    private double percentFrequency;
    /**
     * Six separate bucket counts, one per frequency key; no total is derived from them.
     */
    @SerializedName(value = "count_1_week_frequency")
    private int oneWeekFrequencyCount;
    @SerializedName(value = "count_2_weeks_frequency")
    private int twoWeekFrequencyCount;
    @SerializedName(value = "count_3_weeks_frequency")
    private int threeWeekFrequencyCount;
    @SerializedName(value = "count_1_month_frequency")
    private int oneMonthFrequencyCount;
    @SerializedName(value = "count_2_months_frequency")
    private int twoMonthFrequencyCount;
    @SerializedName(value = "count_over_2_months_frequency")
    private int overTwoMonthsFrequencyCount;

    public long getUserQuantity() {
        return userQuantity;
    }

    public double getAmount() {
        return amount;
    }

    public long getBillQuantity() {
        return billQuantity;
    }

    public double getPercentAmount() {
        return percentAmount;
    }

    public double getPercentBills() {
        return percentBills;
    }

    public double getAverageBill() {
        return averageBill;
    }

    public int getMinEatCount() {
        return minEatCount;
    }

    public int getMaxEatCount() {
        return maxEatCount;
    }

    public double getPercentFrequency() {
        return percentFrequency;
    }

    public int getIncreaseYesterday() {
        return increaseYesterday;
    }

    public int getIncreaseWeek() {
        return increaseWeek;
    }

    public int getIncreaseMonth() {
        return increaseMonth;
    }

    public int getOneWeekFrequencyCount() {
        return oneWeekFrequencyCount;
    }

    public int getTwoWeekFrequencyCount() {
        return twoWeekFrequencyCount;
    }

    public int getThreeWeekFrequencyCount() {
        return threeWeekFrequencyCount;
    }

    public int getOneMonthFrequencyCount() {
        return oneMonthFrequencyCount;
    }

    public int getTwoMonthFrequencyCount() {
        return twoMonthFrequencyCount;
    }

    public int getOverTwoMonthsFrequencyCount() {
        return overTwoMonthsFrequencyCount;
    }
}
