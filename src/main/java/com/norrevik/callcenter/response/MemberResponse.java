/*
 * Gson model for a reply whose data is a Member2, with one accessor that can skip the logout
 * check.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;

import java.io.Serializable;

public class MemberResponse extends BaseResponse implements Serializable {
	@SerializedName("data")
    private Member2 data;

    public Member2 getData(boolean skipLogoutCheck) {
        // Passing true returns data without the logout check; passing false behaves exactly like
        // getData().
        if (!skipLogoutCheck) {
            if (requiresLogout()) Member2.logout(App.getInstance());
        }
        return data;
    }

    public Member2 getData() {
        if (requiresLogout()) Member2.logout(App.getInstance());
        return data;
    }

	@Override
	public String toString() {
		return "RestMember [data=" + data + "]" + " error "
				+ getError();
	}

}
