/*
 * Booking record that Gson fills from server JSON and that callers can then edit. Date, hour,
 * minute, party size, note, remark and status have setters, while ids, creator and booking code
 * are read-only. Id, creator and status strings start empty, but bookDate, posId, note and
 * bookingCode stay null when the JSON leaves them out. Ordered items arrive under Order_Data_Item
 * as SaleItem objects.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodBooking implements Serializable {
    @SerializedName(value = "Id")
    private String bookingId = "";
    @SerializedName(value = "Pos_Parent")
    private String parentPosId = "";
    @SerializedName(value = "Created_By")
    private String createdBy = "";
    @SerializedName(value = "Status")
    private String status = "";
    @SerializedName(value = "Order_Data_Item")
    private ArrayList<SaleItem> orderDataItems = new ArrayList<>();
    /**
     * This field has no SerializedName, so Gson matches it by the field name itself, lowercase
     * remark, unlike the capitalized keys around it.
     */
    private String remark = "";
    @SerializedName(value = "Book_Date")
    private String bookDate;
    @SerializedName(value = "Hour")
    private int hour;
    @SerializedName(value = "Minute")
    private int minute;
    @SerializedName(value = "Number_People")
    private int numberOfPeople;
    @SerializedName(value = "Pos_Id")
    private String posId;
    @SerializedName(value = "User_Id")
    private long userId;
    @SerializedName(value = "Note")
    private String note;
    @SerializedName(value = "Foodbook_Code")
    private String bookingCode;

    public String getBookDate() {
        return bookDate;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public int getHour() {

        return hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setNote(String note) {

        this.note = note;
    }

    public int getMinute() {
        return minute;
    }

    public void setNumberOfPeople(int numberOfPeople) {

        this.numberOfPeople = numberOfPeople;
    }

    public void setRemark(String remark) {

        this.remark = remark;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setStatus(String status) {

        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public String getRemark() {
        return remark;
    }

    public long getUserId() {

        return userId;
    }

    public String getStatus() {
        return status;
    }

    public String getPosId() {
        return posId;
    }

    public String getCreatedBy() {

        return createdBy;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    /**
     * Gson sets this field to null when the JSON carries an explicit null. This getter swaps in an
     * empty list and stores it, so items added to the returned list stay in the booking.
     */
    public ArrayList<SaleItem> getOrderDataItems() {
        if (orderDataItems == null) {
            orderDataItems = new ArrayList<>();
        }
        return orderDataItems;
    }
}
