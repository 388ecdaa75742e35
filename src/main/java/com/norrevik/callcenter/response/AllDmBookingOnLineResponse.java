/*
 * Gson model whose data field holds a list of FoodBooking objects; error and is_next come from
 * BaseResponse.
 */
package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.FoodBooking;
import com.norrevik.callcenter.model.Member2;

import java.io.Serializable;
import java.util.ArrayList;

public class AllDmBookingOnLineResponse extends BaseResponse implements Serializable{
	@SerializedName("data")
    private ArrayList<FoodBooking> data;

    public ArrayList<FoodBooking> getData() {
        // A 1400 or 1601 error code triggers Member2.logout before the list, possibly null, is
        // handed back.
        if (requiresLogout()) Member2.logout(App.getInstance());
        return data;
    }

	@Override
	public String toString() {
		return "RestAllDmBookingOnLine [data=" + data + "]" + " error "
				+ getError();
	}

}
