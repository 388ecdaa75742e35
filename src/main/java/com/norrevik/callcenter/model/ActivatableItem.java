/*
 * Gson-mapped base holding an Is_Active flag, which defaults to 0 when the key is absent.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivatableItem implements Serializable {
    @SerializedName(value = "Is_Active")
    private int isActive = 0;
}
