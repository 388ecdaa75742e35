/*
 * Gson model for a reply carrying a list of PromotionEvent objects under the data key.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.PromotionEvent;

import java.io.Serializable;
import java.util.ArrayList;

public class AllDmEventCskhResponse extends BaseResponse implements Serializable{
	@SerializedName("data")
    private ArrayList<PromotionEvent> data;

    public ArrayList<PromotionEvent> getData() {
        // requiresLogout() is checked before returning; a logout does not stop the list from being
        // returned.
        if (requiresLogout()) Member2.logout(App.getInstance());
        return data;
    }

	@Override
	public String toString() {
		return "RestAllDmEventCSKH [data=" + data + "]" + " error "
				+ getError();
	}

}
