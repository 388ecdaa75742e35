/*
 * Deserialized partner record holding a name, a description and an avatar image reference. It has
 * getters and no setters.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Partner implements Serializable {


    @SerializedName("partner_name")
    private String partnerName;

    @SerializedName("description")
    private String description;

    @SerializedName("avatar_image")
    private String avatarImage;

    public Partner() {

    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatarImage() {
        return avatarImage;
    }
}
