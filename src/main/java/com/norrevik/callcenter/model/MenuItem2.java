/*
 * Menu item as Gson reads it, with ids, name, thumbnail, a Base64 image string, description, VAT
 * rate, stock fields, two prices and the eat-with fields. getPriceByType picks one of the two
 * prices from an order-type code. Three int flags plus eatWithItemId carry the eat-with data, and
 * isNotEatWith reads one of those flags.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuItem2 implements Serializable {
    /**
     * Order-type codes compared against the argument of getPriceByType.
     */
    public static int TYPE_DINE_IN = 1;
    public static int TYPE_TAKE_AWAY = 2;
    public static int TYPE_OTHER = 3;

    @SerializedName(value = "Item_Id")
    private String itemId;
    @SerializedName(value = "Active")
    private int active = 1;
    @SerializedName(value = "Item_Type_Id")
    private String itemTypeId = "";
    @SerializedName(value = "Item_Name")
    private String itemName = "";
    @SerializedName(value = "Item_Image_Path_Thumb")
    private String thumbnailPath = "";
    @SerializedName(value = "item_image_base64")
    private String imageBase64 = "";
    @SerializedName(value = "description")
    private String description = "";
    @SerializedName(value = "vat_tax_rate")
    private double vatTaxRate = 0.f;
    @SerializedName(value = "is_stock")
    private int stockFlag;
    @SerializedName(value = "stock_quantity")
    private double stockQuantity = 0.f;
    @SerializedName(value = "Ots_Price")
    private double otsPrice = 0f;
    @SerializedName(value = "Ta_Price")
    private double taPrice = 0f;
    @SerializedName(value = "Allow_Take_Away")
    private double allowTakeAway = 0f;
    @SerializedName(value = "Is_Eat_With")
    private int isEatWith = 0;
    @SerializedName(value = "Require_Eat_With")
    private int requireEatWith = 0;
    @SerializedName(value = "Item_Id_Eat_With")
    private String eatWithItemId = "";

    /**
     * Only TYPE_TAKE_AWAY selects Ta_Price. TYPE_DINE_IN, TYPE_OTHER and any unknown code all fall
     * back to Ots_Price; for example, type 2 returns taPrice and type 3 returns otsPrice.
     */
    public double getPriceByType(int type) {

        if (type == TYPE_TAKE_AWAY) {
            return taPrice;
        } else {
            return otsPrice;
        }
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * The value is stored as a double but truncated toward zero on return, so 4.9 becomes 4 and
     * -1.5 becomes -1.
     */
    public int getStockQuantity() {
        return (int) stockQuantity;
    }

    public double getOtsPrice() {
        return otsPrice;
    }

    public double getTaPrice() {
        return taPrice;
    }

    public int getStockFlag() {
        return stockFlag;
    }

    public int getIsEatWith() {
        return isEatWith;
    }

    public int getRequireEatWith() {
        return requireEatWith;
    }

    public String getEatWithItemId() {
        return eatWithItemId;
    }

    /**
     * True only when Is_Eat_With is exactly 0; any other value, negatives included, counts as set.
     */
    public boolean isNotEatWith() {
        return isEatWith == 0;
    }
}
