/*
 * Gson model for the reply OrderTaFragment.loadMenu reads; its data is one ItemList rather than a
 * list.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.Member2;

import java.io.Serializable;

public class AllDmAllDataResponse extends BaseResponse implements Serializable {
	@SerializedName("data")
    private ItemList data;

    public ItemList getData() {
        // The logout check runs on every call, so calling getData twice can log out twice.
        if (requiresLogout()) Member2.logout(App.getInstance());
        return data;
    }

	@Override
	public String toString() {
		return "RestAllDmAllData [data=" + data + "]" + " error "
				+ getError();
	}

}
