/*
 * A sale line with price, quantity, discount rate and free-of-charge value, plus local state for
 * grouping, selection, a flag, extra info, child items and a parent link. There are two pricing
 * paths. getLineTotal and getChildrenTotal give unrounded values, which SaleTransaction sums.
 * getRoundedNetAmount and getRoundedDiscountAmount round with Math.round, and Order uses the
 * former. setParentItem does not add this item to the parent's children list, so the caller must
 * set both sides.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleItem implements Serializable {

    @SerializedName("Item_Id")
    private String itemId = "";

    @SerializedName("Item_Name")
    private String itemName = "";

    @SerializedName("User_Id")
    private String userId = "";

    @SerializedName("Item_Type_Id")
    private String itemTypeId = "";

    @SerializedName("Price")
    private double price;

    @SerializedName("Quantity")
    private double quantity = 0;

    @SerializedName("Note")
    private String note = "";

    /**
     * A fraction, not a percent: getDiscountAmount multiplies by it directly, so 0.1 means ten
     * percent off.
     */
    @SerializedName("Discount")
    private double discountRate = 0;

    @SerializedName("Foc")
    private int foc = 0;

    private int discountMode = 0;

    private int itemFlag = 0;

    private String groupName = "";

    private String extraInfo;

    private ArrayList<SaleItem> children = new ArrayList<>();

    private boolean selected = false;

    private SaleItem parentItem;

    public SaleItem() {
    }

    public SaleItem getParentItem() {
        return parentItem;
    }

    public void setQuantity(double value) {
        quantity = value;
    }

    public void setFoc(int value) {
        foc = value;
    }

    public void setParentItem(SaleItem parent) {
        parentItem = parent;
    }

    public void setItemId(String _itemId) {
        itemId = _itemId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getItemId() {
        return itemId;
    }

    public void setDiscountRate(double value) {
        discountRate = value;
    }

    public void setDiscountMode(int value) {
        discountMode = value;
    }

    public void setItemName(String _itemName) {
        itemName = _itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setPrice(double _price) {
        price = _price;
    }

    public void setItemFlag(int _itemFlag) {
        itemFlag = _itemFlag;
    }

    public void setItemTypeId(String _itemTypeId) {
        itemTypeId = _itemTypeId;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setNote(String _note) {
        note = _note;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setGroupName(String _groupName) {
        groupName = _groupName;
    }

    public String getNote() {
        return note;
    }

    public void setExtraInfo(String _extraInfo) {
        extraInfo = _extraInfo;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Example: price 20, quantity 3 and discountRate 0.1 give 60 - 6 = 54. The result is not
     * rounded and does not include children.
     */
    public double getLineTotal() {
        return quantity * price - getDiscountAmount();
    }

    /**
     * Sums each child's own line total one level down only. A child's own children are not added.
     */
    public double getChildrenTotal() {
        double extraTotal = 0;
        for (SaleItem ei : children) {
            extraTotal += ei.getLineTotal();
        }
        return extraTotal;
    }

    public double getDiscountAmount() {
        return discountRate * (quantity * price);
    }

    public int getFoc() {
        return foc;
    }

    /**
     * Math.round returns a long here, which widens back to double. Halves round up, so 12.5
     * becomes 13.
     */
    public double getRoundedDiscountAmount() {
        return Math.round(discountRate * quantity * price);
    }

    /**
     * The same net as getLineTotal, but rounded. Price 10, discount 0.25 and quantity 3 give 10 *
     * 0.75 * 3 = 22.5, which rounds to 23.
     */
    public double getRoundedNetAmount() {
        return Math.round(price * (1 - discountRate) * quantity);
    }

    public ArrayList<SaleItem> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the value 1 counts as flagged; any other itemFlag gives false.
     */
    public boolean isFlagged() {
        return itemFlag == 1;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns true at the first child with quantity above zero. An empty children list gives
     * false.
     */
    public boolean hasChildQuantity() {
        for (SaleItem ei : children) {
            if (ei.getQuantity() > 0)
                return true;
        }
        return false;
    }

    /**
     * Counts only children with positive quantity; zero or negative ones are skipped.
     */
    public int countChildrenWithQuantity() {
        int count = 0;
        for (int j = 0; j < children.size(); j++) {
            SaleItem ei = children.get(j);
            if (ei.getQuantity() > 0)
                count++;
        }
        return count;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
