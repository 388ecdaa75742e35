package com.norrevik.callcenter.listener;

public interface SizeListener {

    /**
     * Receives two int sizes; the caller sets the meaning of each.
     */
    void onSizeChanged(int i, int i2);

}
