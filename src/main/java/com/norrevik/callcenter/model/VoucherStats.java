/*
 * Holds voucher usage totals and derives from them ratios rounded with NumberUtils.round at
 * precision 2, plus a revenue-after-discount figure.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;

import java.io.Serializable;

public class VoucherStats implements Serializable {

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("total_amount")
    private double totalAmount;

    @SerializedName("member_used_voucher")
    private long memberUsedVoucher;

    public VoucherStats() {

    }

    /**
     * A zero total returns 0 instead of dividing. Otherwise the result is discount over total, so
     * 25 of 200 gives 0.125 before rounding.
     */
    public double getDiscountRatio() {
        if (totalAmount == 0)
            return 0;
        return NumberUtils.round(discountAmount / totalAmount, 2);
    }

    /**
     * Returns a fraction, not a value multiplied by 100: 30 users out of 120 gives 0.25. If either
     * count is zero, it returns 0 early.
     */
    public double getMemberUsagePercent(long registeredMemberCount) {
        if (registeredMemberCount == 0 || memberUsedVoucher == 0)
            return 0;
        double percent = NumberUtils.round((double) memberUsedVoucher / (double) registeredMemberCount, 2);
        LogUtils.info("PERRCENT", "VALUE " + percent);
        return percent;
    }

    /**
     * Not clamped, so a discount larger than the total gives a negative value.
     */
    public double getRevenueAfterDiscount() {
        return totalAmount - discountAmount;
    }

    /**
     * The share of the total left after the discount, rounded as getDiscountRatio rounds.
     */
    public double getRevenueRatio() {
        if (totalAmount == 0)
            return 0;
        return NumberUtils.round(getRevenueAfterDiscount() / totalAmount, 2);
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public long getMemberUsedVoucher() {
        return memberUsedVoucher;
    }
}
