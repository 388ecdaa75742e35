package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

/**
 * Id and name pair for an item category, filled either by Gson from Item_Type_Id and
 * Item_Type_Name or through the constructor. It cannot be changed after creation.
 */
public class ItemType {
    @SerializedName(value = "Item_Type_Id")
    private String itemTypeId;
    @SerializedName(value = "Item_Type_Name")
    private String itemTypeName;


    public ItemType(String id, String name) {
        this.itemTypeId = id;
        this.itemTypeName = name;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }
}
