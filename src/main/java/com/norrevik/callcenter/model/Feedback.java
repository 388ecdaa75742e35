/*
 * Deserialized feedback record carrying a score, a note, a creation time and the nested member who
 * gave it. getDisplayName prefers that member's name and falls back to the raw member id.
 */
package com.norrevik.callcenter.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Feedback implements Serializable {


    @SerializedName("pos_id")
    private String posId;

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("reason_note")
    private String reasonNote;

    public String getMemberId() {
        return memberId;
    }

    @SerializedName("score")
    private int score;

    /**
     * Has no SerializedName, unlike its neighbours. It starts as an empty string rather than null
     * and is set through setLocalNote.
     */
    private String localNote = "";

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("dmMember")
    private Member dmMember;

    public Feedback() {

    }

    public void setLocalNote(String localNote) {
        this.localNote = localNote;
    }

    public String getPosId() {
        return posId;
    }

    public String getReasonNote() {
        return reasonNote;
    }

    public int getScore() {
        return score;
    }

    public String getLocalNote() {
        return localNote;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Member getDmMember() {
        return dmMember;
    }

    /**
     * Returns the nested member's name unless TextUtils.isEmpty reports it null or empty, in which
     * case it returns memberId. dmMember is dereferenced directly, so it must be non-null when
     * this is called.
     */
    public String getDisplayName() {
        String s = getDmMember().getMemberName();
        if (TextUtils.isEmpty(s)) s = getMemberId();
        return s;
    }
}
