/*
 * Error payload carrying a message and a numeric code, mapped by Gson. Both fields are protected,
 * so subclasses can read them directly, and toString joins them into one line.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorMessage implements Serializable {
    @SerializedName(value = "message")
    protected String message;

    @SerializedName(value = "code")
    protected int code;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ErrorMessage{" +
                "[message = " + message + ", code=" + code + "}";
    }
}
