/*
 * Deserialized point-of-sale record covering identity, contact and image fields, counters, int
 * flags, menu items, pricing limits and radius settings. Each field has a default that applies
 * when the JSON omits it. Only the id and the name have accessors, and toString returns the name,
 * so the object shows as its name wherever it is turned into text.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PosDetail implements Serializable {

    @SerializedName("Id")
    private String posId;

    @SerializedName("Description")
    private String description = "";

    /**
     * Reads the posName field declared further down; Java allows this because field order does not
     * matter to methods.
     */
    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    @SerializedName("Phone_Number")
    private String phoneNumber = "";

    @SerializedName("Pos_Name")
    private String posName = "";

    @SerializedName("Pos_Address")
    private String posAddress = "";

    @SerializedName("Website_Url")
    private String websiteUrl = "";

    @SerializedName("Image_Path_Thumb")
    private String imagePathThumb = "";

    @SerializedName("Image_Path")
    private String imagePath = "";

    /**
     * This flag, like the other Is_ fields, is kept as an int as sent in the JSON and defaults to
     * 0.
     */
    @SerializedName("Is_Order_Later")
    private int isOrderLater = 0;

    @SerializedName("Count_Saved_Place")
    private long countSavedPlace = 0;

    @SerializedName("Count_Been_Here")
    private long countBeenHere = 0;

    @SerializedName("Count_Wish_List")
    private long countWishList = 0;

    @SerializedName("Count_Share_FB")
    private long countShareFb = 0;

    @SerializedName("Count_Comment")
    private long countComment = 0;
    @SerializedName("Count_Rate_Pos")
    private float countRatePos = 0;

    @SerializedName("Rating_Score")
    private float ratingScore = 0;

    @SerializedName("Is_Saved_Place")
    private int isSavedPlace = 0;

    @SerializedName("Is_Been_Here")
    private int isBeenHere = 0;

    @SerializedName("Is_Wish_List")
    private int isWishList = 0;

    @SerializedName("Is_Rated")
    private int isRated = 0;

    @SerializedName("Dm_Items")
    private ArrayList<MenuItem2> dmItems = new ArrayList<>();

    @SerializedName("Wifi_Service_Path")
    private String wifiServicePath = "";

    @SerializedName("Ship_Price")
    private double shipPrice = 0;
    @SerializedName("Min_Order_Price")
    private double minOrderPrice = 0;

    /**
     * Has no SerializedName and starts at -1, outside the range of real distances.
     */
    private double distance = -1;

    @SerializedName("Dm_Member_Type_Name")
    private String dmMemberTypeName = "";

    /**
     * Defaults to 100, and orderLaterDetail below to 30, when their keys are absent from the JSON.
     */
    @SerializedName("Pos_Radius_Detal")
    private int posRadiusDetail = 100;

    @SerializedName("Order_Later_Detal")
    private int orderLaterDetail = 30;

    /**
     * Public, non-final static codes 1 to 4, which any code can reassign.
     */
    public static int CODE_ONE = 1;
    public static int CODE_TWO = 2;
    public static int CODE_THREE = 3;
    public static int CODE_FOUR = 4;

    public PosDetail() {

    }

    public String getPosId() {
        return posId;
    }

    /**
     * Returns posName, so a PosDetail displays as its outlet name wherever it is converted to a
     * string.
     */
    @Override
    public String toString() {
        return posName;
    }
}
