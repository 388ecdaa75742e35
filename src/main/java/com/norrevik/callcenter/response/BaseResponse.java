/*
 * Holds the error and is_next fields Gson reads into every response subclass, and decides from the
 * error code whether the member must be logged out.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.model.ErrorMessage;

import java.io.Serializable;

public class BaseResponse implements Serializable{
    @SerializedName("error")
    private ErrorMessage error;

    @SerializedName("is_next")
    private int next = 0;

    private int expectedCode = 1400;

    public ErrorMessage getError() {
        return error;
    }

    public boolean isNext(){
        // Only the value 1 counts as true; when is_next is absent it stays 0.
        return next == 1;
    }

    public boolean requiresLogout() {
        // True only for a non-null error whose code is expectedCode (1400) or 1601; no error never
        // triggers a logout.
        return (getError()!= null && getError().getCode() == expectedCode) ||
                (getError()!= null && getError().getCode() == 1601);
    }
}
