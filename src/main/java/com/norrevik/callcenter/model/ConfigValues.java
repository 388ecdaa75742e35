package com.norrevik.callcenter.model;

/**
 * Plain value holder. discountType starts at 2, amount at 0 and text at empty, and text has no getter.
 */
public class ConfigValues {
    int discountType = 2;
    double amount = 0;
    String text = "";

    public int getDiscountType() {
        return discountType;
    }

    public void setAmount(double val) {
        this.amount = val;
    }

    public void setDiscountType(int discountType) {

        this.discountType = discountType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getAmount() {
        return amount;
    }
}
