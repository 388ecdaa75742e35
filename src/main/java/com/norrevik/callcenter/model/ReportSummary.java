/*
 * Summary report payload: total amount, an order count with TA and OTS counts, comment counts, and
 * customer counts with old and new figures. It also holds a RatingStats block and lists of
 * per-position revenue, member statistics and check-ins. When the JSON leaves a nested part out,
 * its getter creates an empty one on demand, except for the check-in list.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportSummary implements Serializable {
    @SerializedName(value = "Total_Amount")
    private double totalAmount;
    @SerializedName(value = "Order_Count")
    private long orderCount;
    @SerializedName(value = "TA_Count")
    private long takeAwayCount;
    @SerializedName(value = "OTS_Count")
    private long otsCount;
    @SerializedName(value = "Comment_In_Rate_Count")
    private long commentRateCount;
    @SerializedName(value = "Comment_In_Fb_Count")
    private long commentFbCount;
    @SerializedName(value = "Customer_Count")
    private long customerCount;
    @SerializedName(value = "Customer_Old")
    private long oldCustomerCount;
    @SerializedName(value = "Customer_New")
    private long newCustomerCount;
    @SerializedName(value = "Order_Rate_Info")
    private RatingStats orderRateInfo;
    @SerializedName(value = "List_Revenue_Pos")
    private ArrayList<PosSummary> revenuePositions;
    @SerializedName(value = "List_Member_Statics")
    private ArrayList<Visitor> memberStatistics;
    @SerializedName(value = "Checkin_Infos")
    private ArrayList<CheckinInfo> checkinInfos;

    /**
     * Has no fallback: when Checin_Infos is absent or null this returns null, so callers must
     * check it before iterating.
     */
    public ArrayList<CheckinInfo> getCheckinInfos() {
        return checkinInfos;
    }

    /**
     * Replaces a missing block with a new all-zero RatingStats and stores it, so later calls
     * return that same object.
     */
    public RatingStats getOrderRateInfo() {
        if (this.orderRateInfo == null) {
            this.orderRateInfo = new RatingStats();
        }
        return orderRateInfo;
    }

    /**
     * A missing list becomes an empty list stored in the field, so adding to the returned list
     * changes this report.
     */
    public ArrayList<Visitor> getMemberStatistics() {
        if (memberStatistics == null) {
            memberStatistics = new ArrayList<>();
        }
        return memberStatistics;
    }

    public ArrayList<PosSummary> getRevenuePositions() {
        if (this.revenuePositions == null) {
            this.revenuePositions = new ArrayList<>();
        }
        return revenuePositions;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public long getOrderCount() {
        return orderCount;
    }

    public long getCustomerCount() {
        return customerCount;
    }

    public long getOldCustomerCount() {
        return oldCustomerCount;
    }

    public long getNewCustomerCount() {
        return newCustomerCount;
    }

    public long getTakeAwayCount() {
        return takeAwayCount;
    }

    public long getOtsCount() {
        return otsCount;
    }

    public long getCommentRateCount() {
        return commentRateCount;
    }

    public long getCommentFbCount() {
        return commentFbCount;
    }

}
