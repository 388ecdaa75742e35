/*
 * Voucher campaign record read by Gson: a name, a daily quantity, start and end date strings, and
 * a discount given by type, amount and extra. It also holds usage totals, a campaign type and a
 * duration. usageRateLabel turns the used and logged counts into a percentage in parentheses, or
 * an empty string when nothing was logged.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.util.NumberUtils;

import java.io.Serializable;

public class VoucherCampaign implements Serializable {
    @SerializedName(value = "id")
    private long voucherId;
    @SerializedName(value = "voucher_campaign_name")
    private String campaignName;
    @SerializedName(value = "quantity_per_day")
    private int quantityPerDay;
    @SerializedName(value = "date_start")
    private String dateStart;
    @SerializedName(value = "date_end")
    private String dateEnd;
    /**
     * Discount type, amount and extra are stored as received; this class never applies them to a
     * price.
     */
    @SerializedName(value = "discount_type")
    private int discountType;
    @SerializedName(value = "discount_amount")
    private double discountAmount;
    @SerializedName(value = "discount_extra")
    private double discountExtra;
    /**
     * Serves as the denominator of usageRateLabel, with totalUsed as its numerator.
     */
    @SerializedName(value = "total_voucher_log")
    private int totalVoucherLog;
    @SerializedName(value = "total_used")
    private int totalUsed;
    @SerializedName(value = "total_amount_after_discount")
    private double totalAmountAfterDiscount;
    @SerializedName(value = "total_used_amount")
    private double totalUsedAmount;
    @SerializedName(value = "total_discount_amount")
    private double totalDiscountAmount;
    @SerializedName(value = "campaign_type")
    private int campaignType;
    @SerializedName(value = "duration")
    private int duration;


    public long getVoucherId() {
        return voucherId;
    }

    /**
     * The only setter; every other field keeps the value Gson assigned.
     */
    public void setCampaignName(String name) {
        this.campaignName = name;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public int getQuantityPerDay() {
        return quantityPerDay;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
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

    public double getTotalAmountAfterDiscount() {
        return totalAmountAfterDiscount;
    }

    public int getTotalUsed() {
        return totalUsed;
    }

    public int getTotalVoucherLog() {
        return totalVoucherLog;
    }

    public int getCampaignType() {
        return campaignType;
    }

    public int getDuration() {
        return duration;
    }

    public double getTotalUsedAmount() {
        return totalUsedAmount;
    }

    public double getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    /**
     * Builds a percent label such as "(31%)" for 37 used out of 120 logged. The ratio 0.3083 is
     * rounded by NumberUtils.round to 0.31, then multiplied by 100 and rounded to 31.
     */
    public String usageRateLabel() {
        // Guards the division: when no vouchers were logged, the label is empty instead of a
        // division by zero.
        if (totalVoucherLog == 0) {
            return "";
        } else {
            // The double cast avoids integer division, which would turn 1 used out of 3 into 0.
            // Nothing caps the ratio, so 150 used out of 100 logged gives 1.5.
            double usageRate = NumberUtils.round(totalUsed / (double) totalVoucherLog, 2);
            // Rounded, as 0.29 * 100 falls just below 29.
            int usageRateInt = (int) Math.round(usageRate * 100);
            return "(" + NumberUtils.format(usageRateInt) + "%)";
        }
    }
}
