/*
 * Gson model for a reply whose data is a single Member object.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member;
import com.norrevik.callcenter.model.Member2;

import java.io.Serializable;

public class DmMemberResponse extends BaseResponse implements Serializable{
	@SerializedName("data")
    private Member data;

    public Member getData() {
        // Logs out first when requiresLogout() holds, then returns the Member, possibly null.
        if (requiresLogout()) Member2.logout(App.getInstance());
        return data;
    }

	@Override
	public String toString() {
		return "RestDmMember [data=" + data + "]" + " error "
				+ getError();
	}

}
