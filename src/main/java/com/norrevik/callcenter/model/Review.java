/*
 * A user's review of a position, holding content, creation time, the posting Member, and a reply
 * text that starts empty.
 */
package com.norrevik.callcenter.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Review implements Serializable {
    @SerializedName(value = "Pos_Id")
    private String posId;
    @SerializedName(value = "User_Id")
    private String userId;
    @SerializedName(value = "Content")
    private String content;
    @SerializedName(value = "Created_At")
    private String createdAt;
    @SerializedName(value = "User")
    private Member user;
    /**
     * This field has no SerializedName, so Gson binds it to a lowercase reply key.
     */
    private String reply = "";

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getPosId() {
        return posId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Member getUser() {
        return user;
    }

    /**
     * Prefers the member's name and falls back to the user id when the name is null or empty.
     * getUser() must not return null here, because the name is read before any check.
     */
    public String getDisplayName() {
        String memberName = getUser().getMemberName();
        if (!TextUtils.isEmpty(memberName)) {
            return memberName;
        } else {
            return getUserId();
        }

    }
}
