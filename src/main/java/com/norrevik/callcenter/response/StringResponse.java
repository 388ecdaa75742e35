package com.norrevik.callcenter.response;

import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;

import java.io.Serializable;

public class StringResponse extends BaseResponse implements Serializable {
	@SerializedName("data")
	private String data;

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		if (requiresLogout()) Member2.logout(App.getInstance());
		return data;
	}

	public boolean hasData() {
		// Also logs out on a 1400 or 1601 error, so calling hasData and then getData may log out
		// twice.
		if (requiresLogout()) Member2.logout(App.getInstance());
		return data != null;
	}

	@Override
	public String toString() {
		return "RestString {data=" + data + "} error { " + getError() + "}";
	}
}
