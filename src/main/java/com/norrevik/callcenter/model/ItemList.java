/*
 * Menu catalogue payload holding the positions, items and item types that Gson reads from
 * list_pos, list_item and list_item_type. Each getter replaces a missing list with an empty one
 * and stores it. The returned list is therefore the stored one, and changes made to it stay in
 * this object.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements Serializable {
    @SerializedName(value = "list_pos")
    private ArrayList<PosDetail> positions;
    @SerializedName(value = "list_item")
    private ArrayList<MenuItem2> items;
    @SerializedName(value = "list_item_type")
    private ArrayList<ItemType> itemTypes;

    public ArrayList<PosDetail> getPositions() {
        if (positions == null) {
            positions = new ArrayList<>();
        }
        return positions;
    }

    public ArrayList<MenuItem2> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return items;
    }

    public ArrayList<ItemType> getItemTypes() {
        if (this.itemTypes == null) {
            this.itemTypes = new ArrayList<>();
        }
        return itemTypes;
    }
}
