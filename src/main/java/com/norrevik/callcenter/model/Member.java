/*
 * Member account data as Gson reads it: id, name, image path, last coordinates, contact details,
 * city and district ids, address, token, and a nested EatHistory under Member_Extra_Info.
 * Coordinates and ids are boxed types, so an absent key leaves them null rather than 0. Equality
 * and hashing rest on memberId alone.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Member implements Serializable {
    @SerializedName("Id")
    private String memberId;
    @SerializedName("Member_Name")
    private String memberName;
    @SerializedName("Member_Image_Path")
    private String memberImagePath;
    @SerializedName("Last_Longitude")
    private Double lastLongitude;
    @SerializedName("Last_Latitude")
    private Double lastLatitude;
    @SerializedName("Hash_Password")
    private String hashPassword;
    @SerializedName("Facebook_Id")
    private String facebookId;
    @SerializedName("Phone_Number")
    private String phoneNumber;
    @SerializedName("Email")
    private String email;
    @SerializedName("City_Id")
    private Integer cityId;
    @SerializedName("District_Id")
    private Integer districtId;
    @SerializedName("Address")
    private String address;
    @SerializedName("Token")
    private String token;
    @SerializedName(value = "Member_Extra_Info")
    private EatHistory extraInfo;

    public String getToken() {
        return token;

    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPhoneNumber() {

        return phoneNumber;
    }

    /**
     * When the JSON had no extra info, this creates and stores an empty EatHistory. Callers always
     * get an object with zero counts and empty strings.
     */
    public EatHistory getExtraInfo() {
        if (this.extraInfo == null) {
            this.extraInfo = new EatHistory();
        }

        return extraInfo;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Member)) return false;
        Member that = (Member) object;
        // Two members are equal by id only. Two null ids match, a null id never matches a non-null
        // one, and all other fields are ignored; for example, two objects with id "42" but
        // different names are equal.
        return !(memberId == null && that.memberId != null) && (memberId == null || memberId.equals(that.memberId));
    }

    @Override
    public int hashCode() {
        // Built from memberId alone, giving 0 for a null id. This keeps it consistent with equals,
        // so equal members share a hash in sets and maps.
        int hash = 0;
        hash += (memberId != null ? memberId.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "DmMember [id=" + memberId
                + ", memberName=" + memberName
                + ", memberImage=" + memberImagePath
                + ", lastLongitude=" + lastLongitude
                + ", lastLatitude=" + lastLatitude
                + ", hashPassword=" + hashPassword
                + ", facebookId=" + facebookId
                + ", phoneNumber=" + phoneNumber
                + ", email=" + email
                + ", cityId=" + cityId
                + ", districtId=" + districtId
                + ", address=" + address
                + ", token=" + token
                + "]";
    }
}
