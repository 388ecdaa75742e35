/*
 * Rating summary holding a total, an average, a count for each star level from one to five, and
 * counts for five complaint reasons. It also derives the sum of the reason counts, the largest
 * reason count and the largest star count.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingStats implements Serializable {
    @SerializedName(value = "total_rate")
    private long totalRate;
    @SerializedName(value = "avg_rate")
    private double averageRate;
    @SerializedName(value = "count_5_star")
    private long fiveStarCount;
    @SerializedName(value = "count_4_star")
    private long fourStarCount;
    @SerializedName(value = "count_3_star")
    private long threeStarCount;
    @SerializedName(value = "count_2_star")
    private long twoStarCount;
    @SerializedName(value = "count_1_star")
    private long oneStarCount;

    @SerializedName(value = "count_reason_bad_food")
    private long badFoodCount;
    @SerializedName(value = "count_reason_expensive_price")
    private long expensivePriceCount;
    @SerializedName(value = "count_reason_bad_service")
    private long badServiceCount;
    @SerializedName(value = "count_reason_bad_shipper")
    private long badShipperCount;
    @SerializedName(value = "count_reason_other")
    private long otherReasonCount;

    /**
     * Sets every field to zero explicitly. ReportSummary calls this constructor to build its
     * fallback when Order_Rate_Info is missing.
     */
    public RatingStats() {
        totalRate = 0;
        averageRate = 0;
        fiveStarCount = 0;
        fourStarCount = 0;
        threeStarCount = 0;
        twoStarCount = 0;
        oneStarCount = 0;
        badFoodCount = 0;
        expensivePriceCount = 0;
        badServiceCount = 0;
        badShipperCount = 0;
        otherReasonCount = 0;
    }

    /**
     * Returns the larger value; on a tie it returns num1, which is the same number.
     */
    private long maxOf(long num1, long num2) {
        if (num1 < num2) {
            return num2;
        } else {
            return num1;
        }
    }

    /**
     * Sums the five reason counts in long arithmetic; for example, 3 food, 1 price, 2 service, 0
     * shipper and 4 other give 10. Star counts are not included.
     */
    public long getTotalReasonCount() {
        return (badFoodCount
                + expensivePriceCount
                + badServiceCount
                + badShipperCount
                + otherReasonCount);
    }

    /**
     * Nests maxOf so that all five reason counts are compared. For example, counts 3, 2, 1, 4 and
     * 0 for food, service, price, other and shipper give 4, and all zeros give 0.
     */
    public long getMaxReasonCount() {
        return maxOf(maxOf(maxOf(badFoodCount, badServiceCount),
                maxOf(expensivePriceCount, otherReasonCount)),
                badShipperCount);
    }

    /**
     * Uses the same nesting over the five star counts. For example, counts 1, 0, 2, 5 and 3 for
     * one to five stars give 5, taken from the four-star count.
     */
    public long getMaxStarCount() {
        return maxOf(maxOf(maxOf(oneStarCount,
                twoStarCount),
                maxOf(threeStarCount,
                        fourStarCount)),
                fiveStarCount);
    }

    public long getTotalRate() {
        return totalRate;
    }

    public double getAverageRate() {
        return averageRate;
    }

    public long getFiveStarCount() {
        return fiveStarCount;
    }

    public long getFourStarCount() {
        return fourStarCount;
    }

    public long getThreeStarCount() {
        return threeStarCount;
    }

    public long getTwoStarCount() {
        return twoStarCount;
    }

    public long getOneStarCount() {
        return oneStarCount;
    }

    public long getBadFoodCount() {
        return badFoodCount;
    }

    public long getExpensivePriceCount() {
        return expensivePriceCount;
    }

    public long getBadServiceCount() {
        return badServiceCount;
    }

    public long getBadShipperCount() {
        return badShipperCount;
    }

    public long getOtherReasonCount() {
        return otherReasonCount;
    }
}
