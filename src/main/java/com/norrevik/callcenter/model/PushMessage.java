/*
 * Deserialized push notification payload with a type, a title, short and full content, images, a
 * URL and optional ids for an order, an outlet, a promotion or an item. hasHttpUrl reports whether
 * the URL contains "http". toString prints every field.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushMessage implements Serializable {


    @SerializedName("Id")
    private long pushId;

    @SerializedName("Push_Type")
    private int pushType;

    /**
     * Defaults to "", whereas the other string fields stay null when absent from the JSON.
     */
    @SerializedName("Pos_Name")
    private String posName = "";

    @SerializedName("Title")
    private String title;

    @SerializedName("Content_Simple")
    private String contentSimple;

    @SerializedName("Image_Path")
    private String imagePath;

    @SerializedName("Image_Path_Thumb")
    private String imagePathThumb;


    @SerializedName("Content_Full")
    private String contentFull;

    @SerializedName("Order_Id")
    private String orderId;

    @SerializedName("Url")
    private String url;

    @SerializedName("Pos_id")
    private String posId;

    @SerializedName("Promotion_id")
    private long promotionId;

    @SerializedName("Item_id")
    private long itemId;

    public PushMessage() {

    }

    public int getPushType() {
        return pushType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasHttpUrl() {
        if (url != null && url.contains("http"))
            return true;
        return false;
    }

    @Override
    public String toString() {
        // The labels are snake_case names rather than the JSON keys, and null strings print as
        // "null".
        final StringBuilder sb = new StringBuilder("DmPush{");
        sb.append("id=").append(pushId);
        sb.append(", push_type=").append(pushType);
        sb.append(", posName='").append(posName).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", content_simple='").append(contentSimple).append('\'');
        sb.append(", image_path='").append(imagePath).append('\'');
        sb.append(", image_path_Thumb='").append(imagePathThumb).append('\'');
        sb.append(", content_full='").append(contentFull).append('\'');
        sb.append(", order_id='").append(orderId).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", pos_id='").append(posId).append('\'');
        sb.append(", promotion_id=").append(promotionId);
        sb.append(", item_id=").append(itemId);
        sb.append('}');
        return sb.toString();
    }
}
