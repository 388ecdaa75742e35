/*
 * Gson model for a reply whose data is a single EatHistory object.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.EatHistory;
import com.norrevik.callcenter.model.Member2;

import java.io.Serializable;

public class MemberInfoResponse extends BaseResponse implements Serializable {
	@SerializedName("data")
    private EatHistory data;

    public EatHistory getData() {
        // Logs out when requiresLogout() holds, then returns the history, possibly null.
        if (requiresLogout()) Member2.logout(App.getInstance());
        return data;
    }

	@Override
	public String toString() {
		return "RestMemberInFo [data=" + data + "]" + " error "
				+ getError();
	}

}
