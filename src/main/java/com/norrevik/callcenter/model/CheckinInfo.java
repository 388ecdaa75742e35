/*
 * Read-only check-in row for one workstation, mapped by Gson from Workstation_Name, Total_Bill and
 * Total_Bill_CheckIn. No defaults are set, so a missing name reads as null and a missing count
 * reads as 0.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckinInfo implements Serializable {
    @SerializedName(value = "Workstation_Name")
    private String workstationName;
    @SerializedName(value = "Total_Bill")
    private int totalBill;
    @SerializedName(value = "Total_Bill_CheckIn")
    private int totalBillCheckin;

    public String getWorkstationName() {
        return workstationName;
    }

    public int getTotalBill() {
        return totalBill;
    }

    public int getTotalBillCheckin() {
        return totalBillCheckin;
    }
}
