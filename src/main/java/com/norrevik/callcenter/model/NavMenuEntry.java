/*
 * A plain mutable holder for one side-menu entry, filled through its setters after construction.
 */
package com.norrevik.callcenter.model;

/**
 * One entry of the side menu: a header (STATE_NONE) or an item (STATE_DEFAULT, the start) with
 * its icon. index starts at -1, outside any valid list position.
 */
public class NavMenuEntry {
    public static int STATE_NONE = 0;
    public static int STATE_DEFAULT = 1;

    private int state = STATE_DEFAULT;
    private String label;
    /**
     * 0 until setIcon is called.
     */
    private int icon;
    private int index = -1;

    public int getState() {
        return state;
    }

    /**
     * Sets the same field that getLabel returns.
     */
    public void setTitle(String label) {
        this.label = label;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }
}
