/*
 * Mutable holder for a cached customer's name, phone, shipper, note and address. Every field
 * starts as an empty string, and each setter stores its argument as given, null included.
 */
package com.norrevik.callcenter.model;

public class CacheUser {
    private String name = "";
    private String phone = "";
    private String shipper = "";
    private String note = "";
    private String address = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // The label and keys printed here (DmCacheUser, mName, mShip and so on) differ from the
        // Java field names. Searches through this output must therefore use these strings.
        return "DmCacheUser{" +
                "mName='" + name + '\'' +
                ", mPhone='" + phone + '\'' +
                ", mShip='" + shipper + '\'' +
                ", mNote='" + note + '\'' +
                ", mAddress='" + address + '\'' +
                '}';
    }
}
