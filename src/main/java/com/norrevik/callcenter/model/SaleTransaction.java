/*
 * A sale transaction built locally and serialized with Gson. The constructor takes the transaction
 * id from the current time and sets both start and transaction dates to now. recalculateTotal
 * rebuilds totalAmount from saleDetail: line totals plus first-level children, minus discount and
 * voucher, plus service charge, floored at zero, then plus shipping. Discount and service charge
 * each use a fixed amount when one is set, and otherwise a percentage of the running total.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SaleTransaction implements Serializable {

    @SerializedName("id")
    private long saleId = -1;

    @SerializedName("tran_id")
    private long tranId = -1;

    @SerializedName("start_date")
    private String startDate = "";

    @SerializedName("tran_date")
    private String tranDate = "";

    @SerializedName("tran_no")
    private String tranNo = "tranno";

    @SerializedName("employee_id")
    private long employeeId;

    @SerializedName("employee_name")
    private String employeeName;

    @SerializedName("discount_extra")
    private double discountExtra = 0;

    @SerializedName("discount_extra_amount")
    private double discountExtraAmount = 0;

    @SerializedName("service_charge")
    private double serviceCharge = 0;

    @SerializedName("service_charge_amount")
    private double serviceChargeAmount = 0;

    @SerializedName("total_amount")
    private double totalAmount = 0;

    @SerializedName("start_hour")
    private int startHour;

    @SerializedName("start_minute")
    private int startMinute;

    @SerializedName("customer_email")
    private String customerEmail = "";

    @SerializedName("customer_first_name")
    private String customerFirstName = "";

    @SerializedName("customer_last_name")
    private String customerLastName = "";

    @SerializedName("customer_phone")
    private String customerPhone = "";

    @SerializedName("customer_address")
    private String customerAddress = "";

    @SerializedName("sale_note")
    private String saleNote = "";

    @SerializedName("sale_type")
    private String saleType = "TA";

    @SerializedName("ship_fee_amount")
    private double shipFeeAmount = 0;

    @SerializedName("voucher_code")
    private String voucherCode = "";

    @SerializedName("voucher_name")
    private String voucherName = "";

    @SerializedName("voucher_amount")
    private double voucherAmount = 0;

    @SerializedName("foodbook_order_id")
    private String foodbookOrderId = "";

    @SerializedName("is_refunded")
    private int isRefunded = 0;

    private int reserved = 0;

    @SerializedName("sale_detail")
    private ArrayList<SaleItem> saleDetail = new ArrayList<>();

    @SerializedName("sale_payment")
    private ArrayList<Object> salePayment = new ArrayList<>();

    @SerializedName("end_hour")
    private int endHour;

    @SerializedName("end_minute")
    private int endMinute;

    @SerializedName("table_name")
    private String tableName;

    public SaleTransaction() {
        // Uses the current time in milliseconds as the id, so two transactions created in the same
        // millisecond share a tranId.
        this.tranId = System.currentTimeMillis();
        Date now = new Date();
        // Both dates come from the same Date, so they are equal at creation.
        startDate = DateUtils.toIsoDateTime(now);
        tranDate = DateUtils.toIsoDateTime(now);
    }

    /**
     * A negative ship fee reads as 0; the stored field is left unchanged.
     */
    public double getShipFeeAmount() {
        if (shipFeeAmount < 0)
            return 0;
        return shipFeeAmount;
    }

    public void setStartHour(int hour) {
        startHour = hour;
    }

    public void setEmployeeId(long id) {
        employeeId = id;
    }

    public void setSaleType(String type) {
        saleType = type;
    }

    /**
     * Replaces the list reference as given. totalAmount stays stale until recalculateTotal runs.
     */
    public void setSaleDetail(ArrayList<SaleItem> saleDetail) {
        this.saleDetail = saleDetail;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    /**
     * A nonzero fixed serviceChargeAmount takes precedence. Otherwise serviceCharge is read as a
     * percent of totalAmount, so totalAmount 200 with serviceCharge 10 gives 20.
     */
    private double computeServiceCharge() {
        if (serviceChargeAmount == 0)
            return totalAmount * serviceCharge / 100;
        return serviceChargeAmount;
    }

    public void setStartMinute(int minute) {
        startMinute = minute;
    }

    public void setTableName(String s) {
        tableName = s;
    }

    public long getTranId() {
        return tranId;
    }

    public void setEndHour(int h) {
        endHour = h;
    }

    public void setEmployeeName(String s) {
        employeeName = s;
    }

    public String getTableName() {
        return tableName;
    }

    public void setEndMinute(int m) {
        endMinute = m;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Follows the same rule as the service charge. A nonzero discountExtraAmount is used as is;
     * otherwise discountExtra is taken as a percent of totalAmount, so 200 with 5 gives 10.
     */
    public double getDiscountAmount() {
        if (discountExtraAmount == 0)
            return totalAmount * discountExtra / 100;
        return discountExtraAmount;
    }

    public void recalculateTotal() {
        // Reset first because the discount and service charge helpers read totalAmount. The loop
        // leaves it at the item subtotal those helpers need.
        totalAmount = 0;
        for (SaleItem sd : saleDetail) {
            totalAmount = totalAmount + sd.getLineTotal() + sd.getChildrenTotal();
        }
        // discount and service charge are both based on the item total
        totalAmount = totalAmount - getDiscountAmount() - getVoucherAmount() + computeServiceCharge();
        // The floor applies before shipping, so a large voucher never reduces the ship fee. With
        // subtotal 100, discount 10, voucher 120 and service charge 5, the total is -25, which
        // floors to 0, and a ship fee of 20 then makes it 20.
        if (totalAmount < 0)
            totalAmount = 0;
        totalAmount += getShipFeeAmount();
    }
}
