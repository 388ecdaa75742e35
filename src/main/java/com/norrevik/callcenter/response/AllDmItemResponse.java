/*
 * Gson model whose data key maps to a list of Feedback objects.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Feedback;
import com.norrevik.callcenter.model.Member2;

import java.io.Serializable;
import java.util.ArrayList;

public class AllDmItemResponse extends BaseResponse implements Serializable{
	@SerializedName("data")
    private ArrayList<Feedback> data;

    public ArrayList<Feedback> getData() {
        // The logout runs on every call where requiresLogout() is true; the list is returned
        // either way.
        if (requiresLogout()) Member2.logout(App.getInstance());
        return data;
    }

	@Override
	public String toString() {
		return "RestAllDmItem [data=" + data + "]" + " error "
				+ getError();
	}

}
