/*
 * Deserialized delivery order holding its sale lines, an optional voucher and a ship price.
 * getPayableTotal sums each line's rounded net amount, subtracts the voucher, clamps at zero and
 * only then adds shipping, so a voucher never reduces the ship fee. getMemberExtraInfo creates an
 * empty object on first access when the JSON had none.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {

    @SerializedName("pos_id")
    private String posId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("username")
    private String username;

    @SerializedName("status")
    private String status;

    @SerializedName("to_address")
    private String toAddress;


    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("foodbook_code")
    private String foodbookCode;

    @SerializedName("ship_price_real")
    private double shipPriceReal;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("MemberExtraInfo")
    private EatHistory memberExtraInfo;

    @SerializedName("booking_info")
    private FoodBooking bookingInfo;

    @SerializedName("voucher_log")
    private VoucherLog voucherLog;


    @SerializedName("order_data_item")
    private ArrayList<SaleItem> orderDataItems = new ArrayList<>();
    
    @SerializedName("status_payment_pos_mobile")
    private int statusPaymentPosMobile = 0;

    @SerializedName("supplier_id")
    private String supplierId = "";

    @SerializedName("supplier_name")
    private String supplierName = "";

    @SerializedName("note")
    private String note = "";

    /**
     * Has no SerializedName. It starts empty and is set through setRemark.
     */
    private String remark = "";

    public Order() {
    }

    public FoodBooking getBookingInfo() {
        return bookingInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFoodbookCode() {
        return foodbookCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPosId() {
        return posId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getNote() {
        return note;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Replaces a missing value with a new EatHistory and keeps it. Callers never receive null, and
     * later calls return the same object.
     */
    public EatHistory getMemberExtraInfo() {
        if (memberExtraInfo == null)
            memberExtraInfo = new EatHistory();
        return memberExtraInfo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public double getShipPriceReal() {
        return shipPriceReal;
    }

    public ArrayList<SaleItem> getOrderDataItems() {
        return orderDataItems;
    }

    /**
     * Example with two lines whose rounded nets are 50 and 30, a voucher of 100 and a ship price
     * of 15: 80 - 100 = -20, which clamps to 0, then adding 15 gives 15. A zero or negative ship
     * price adds nothing.
     */
    public double getPayableTotal() {
        double shipFee = 0;
        if (shipPriceReal > 0)
            shipFee = shipPriceReal;
        double total = 0;
        for (SaleItem item : orderDataItems) {
            total += item.getRoundedNetAmount();
        }
        if (voucherLog != null)
            total -= voucherLog.getAmount();
        if (total < 0)
            total = 0;
        total += shipFee;
        return total;
    }

    /**
     * Returns 0 when the JSON had no voucher log.
     */
    public double getVoucherAmount() {
        if (voucherLog != null)
            return voucherLog.getAmount();
        else return 0;
    }

    /**
     * Sums the raw double quantities, so fractional quantities are kept.
     */
    public double getTotalQuantity() {
        double total = 0;
        for (SaleItem item : orderDataItems) {
            total += item.getQuantity();
        }
        return total;
    }

    public String getRemark() {
        return remark;
    }
}
