package com.norrevik.callcenter.model;

/**
 * Plain value holder. scale starts at 2, amount at 0 and text at empty, and text has no getter.
 */
public class ConfigValues {
    int scale = 2;
    double amount = 0;
    String text = "";

    public int getScale() {
        return scale;
    }

    public void setAmount(double val) {
        this.amount = val;
    }

    public void setScale(int scale) {

        this.scale = scale;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getAmount() {
        return amount;
    }
}
