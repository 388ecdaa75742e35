/*
 * Deserialized visitor record linking a member to an outlet and a parent, with an eat count, a
 * note and a creation time. A local extra string can be attached, and getDisplayName picks the
 * member name or falls back to the id.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Visitor implements Serializable {

    @SerializedName("Pos_Parent")
    private String posParent;

    @SerializedName("Member_Id")
    private String memberId;

    @SerializedName("Member_Name")
    private String memberName;

    @SerializedName("Total_Eat_Count")
    private int totalEatCount;

    @SerializedName("Pos_Id")
    private String posId;

    @SerializedName("Note")
    private String note;

    @SerializedName("Created_At")
    private String createdAt;


    /**
     * Has no SerializedName, unlike the other fields. It starts empty and is set through setExtra.
     */
    private String extra = "";

    public Visitor() {

    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPosParent() {
        return posParent;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * A null or empty name returns memberId, which is itself null when the JSON had no
     * "Member_Id". For example, name "" and id "M7" give "M7".
     */
    public String getDisplayName() {
        if (memberName == null || memberName.equals(""))
            return memberId;
        else {
            return memberName;
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getTotalEatCount() {
        return totalEatCount;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public String getExtra() {
        return extra;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
