/*
 * Shared preference keys and broadcast action names, plus the chart palette. The fields are static
 * but not final, so they can be reassigned at runtime, and a sender and a receiver must use the
 * same constant for a broadcast to match.
 */
package com.norrevik.callcenter.app;

import android.graphics.Color;

public class AppConstants {

    public static String DEVICE_POS_KEY = "KEY_DEVICE_POS";

    public static String REFRESH_FOODBOOK_ACTION = "ACTION_REFRESH_FOODBOOK";
    public static String REFRESH_ORDER_OST_ACTION = "ACTION_REFRESH_ORDER_OST";
    public static String REFRESH_LIST_ITEM_ACTION = "ACTION_REFRESH_LIST_ITEM";
    public static String REFRESH_PAYMENT_ACTION = "ACTION_REFRESH_PYAMENT";

    public static String REFRESH_LIST_SHIFT_ACTION = "ACTION_REFRESH_LIST_SHIFT";


    public static String GET_ALLDATA_DONE_ACTION = "ACTION_GET_ALLDATA_DONE";
    public static String SYNC_DONE_ACTION = "ACTION_SYN_DONE";
    public static String SHIFT_BROADCAST_ACTION = "Action_SHIFT_BROAD_CAST";
    public static String LOGOUT_ACTION = "ACTION_LOGOUT";

    public static String SWITCH_DELIVER_LAST_KEY = "KEY_SWITC_DELIVER_lAST";
    public static CharSequence HTTP_PREFIX = "http";

    /**
     * Six colors parsed once when the class loads, so valid indexes run from 0 to 5.
     */
    public static final int[] CHART_COLORS = {
            Color.parseColor("#b33cb3"), // purple
            Color.parseColor("#6ae04f"), // green
            Color.parseColor("#FAE992"), // yellow
            Color.parseColor("#4cf3f5"),  // cyan
            Color.parseColor("#ffa200"),  // orange
            Color.parseColor("#3366cc")   // blue
    };
}
