package com.norrevik.callcenter.model;

import android.graphics.drawable.Drawable;

/**
 * Row for a list display holding a title, an icon, an integer code and an arbitrary tag object.
 * Each starts as null or 0.
 */
public class ListEntry {

    private CharSequence title;
    private Drawable icon;
    private int code;
    private Object tag;

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
