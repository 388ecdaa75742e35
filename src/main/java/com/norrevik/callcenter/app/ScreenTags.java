/*
 * String constants sent to analytics as event categories, actions, labels or screen names.
 * AnalyticsHelper uses POS_VIEW as the category of POS screen events and as the label of the
 * blank-POS exception event. Only the values reach analytics, so renaming a field changes nothing
 * there, while changing a value changes what is reported.
 */
package com.norrevik.callcenter.app;

public class ScreenTags {

    //common
    public static String SEARCH_SALE = "SEARCH_SALE";
    /**
     * Like every field here it is static but not final, so it can be reassigned at runtime.
     */
    public static String PAY_DONE = "PAY_DONE";
    public static String NOTIFICATION = "NOTIFICATION";
    public static String NOTIFICATION_PUSH = "NOTIFICATION_PUSH";
    public static String NOTIFICATION_CLICK = "NOTIFICATION_CLICK";

    public static String PRINTER = "PRINTER";
    public static String IS_PRINTER = "IS_PRINTER";
    public static String IS_MULTI_PRINTER = "IS_MULTIL_PRINTER";
    public static String IS_PRINT_ORDER = "IS_PRINT_ORDER";
    public static String IS_PRINTER_ALERT = "IS_PRINTER_ALERT";
    public static String PRINTER_CONNECT_ERROR = "PRINTER_CONNECT_ERROR";

    public static String SHIFT = "SHIFT";
    public static String SHIFT_CLOSE_AND_NEW = "SHIFT_CLOSE_AND_NEW";
    public static String SHIFT_CLOSE_AND_LOGOUT = "SHIFT_CLOSE_AND_LOGOUT";
    public static String ADJUSTMENT = "ADJUSTMENT";
    public static String TIME_START_APP = "TIME_START_APP";
    //menu
    public static String MENU_SALE = "MENU_BANHANG";
    public static String MENU_BAOCAO = "MENU_BAOCAO";
    public static String MENU_CAIDAT = "MENU_CAIDAT";
    public static String MENU_THONGBAO = "MENU_THONGBAO";
    public static String MENU_THONGTIN = "MENU_THONGTIN";
    /**
     * Holds the same value as MENU_SALE, so events tagged with either cannot be told apart in
     * analytics.
     */
    public static String MENU_SALE_ALT = "MENU_BANHANG";
    public static String MENU_LOCK_SHIFT = "MENU_KHOASO";
    public static String MENU_CHANGE_PASSWORD = "MENU_DOIPASS";
    public static String MENU_LOGOUT = "MENU_DANGXUAT";
    public static String MENU_OVERVIEW = "MENU_TONGQUAN";
    public static String MENU_PARTNER = "MENU_DOITAC";
    public static String MENU_CUSTOMER = "MENU_KHACHANG";
    public static String MENU_ADD_VOUCHER = "MENU_TANGEVOUCHER";
    public static String MENU_CUSTOMER_CARE = "MENU_SK_CSKH";
    public static String MENU_VOUCHER_LIST = "MENU_DSVOUCHER";
    //TAB
    public static String TAB_SALES = "TAB_BANHANG";
    public static String TAB_TASALE = "TAB_TASALE";
    public static String TAB_FOODBOOK = "TAB_FOODBOOK";
    public static String TAB_OTS = "TAB_OTS";
    //SALE
    public static String SEARCH = "SEARCH";
    public static String ADD_PRODUCT = "ADD_PRODUCT";
    public static String ADD_TABLE = "ADD_TABLE";
    public static String CLEAR_CART = "CLEAR_CART";
    public static String CREATE_CUSTOM_SALE = "CREATE_CUSTOMSALE";

    public static String POS_VIEW = "POSVIEW";


}
