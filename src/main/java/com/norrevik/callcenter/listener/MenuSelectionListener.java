/*
 * Callback through which a menu reports which entry the user picked.
 */
package com.norrevik.callcenter.listener;

public interface MenuSelectionListener {

    /**
     * Receives the chosen row's position and the chosen entry's code.
     */
    void onMenuItemSelected(int position, int code);

}
