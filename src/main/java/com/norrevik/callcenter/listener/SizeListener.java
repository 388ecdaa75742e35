package com.norrevik.callcenter.listener;

public interface SizeListener {

    /**
     * Receives the chosen row's position and the chosen entry's code.
     */
    void onSizeChanged(int position, int code);

}
