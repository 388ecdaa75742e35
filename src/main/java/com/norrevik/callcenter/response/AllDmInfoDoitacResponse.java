/*
 * Gson model for a reply carrying a list of Partner objects under data, with BaseResponse's error
 * fields.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.model.Partner;

import java.io.Serializable;
import java.util.ArrayList;

public class AllDmInfoDoitacResponse extends BaseResponse implements Serializable{
	@SerializedName("data")
    private ArrayList<Partner> data;

    public ArrayList<Partner> getData() {
        // Returns data even after logging out; it is null when the JSON had no data key.
        if (requiresLogout()) Member2.logout(App.getInstance());
        return data;
    }

	@Override
	public String toString() {
		return "RestAllDmInfoDoitac [data=" + data + "]" + " error "
				+ getError();
	}

}
