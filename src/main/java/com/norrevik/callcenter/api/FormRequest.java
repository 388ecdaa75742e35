package com.norrevik.callcenter.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * addHeader values are returned by getHeaders and sent as HTTP headers. addParam values are
 * returned by getParams and sent as the form body.
 */
public class FormRequest<T> extends Request<T> {
	// returned as the request headers
	private Map<String, String> headers = new HashMap<String, String>();
	// returned as the request body parameters
	private Map<String, String> params = new HashMap<String, String>();

	public FormRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}

	/**
	 * Same escaping as UrlBuilder: each "#" becomes ";". Unlike UrlBuilder, values here are
	 * neither trimmed nor percent-encoded.
	 */
	private String escape(String value) {
		value = value.replace("&", "&");
		value = value.replace("#", "#");
		value = value.replace("#", ";");
		return value;
	}

	/**
	 * Produces no response; GsonRequest overrides this to parse the body.
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return null;
	}

	/**
	 * Null is stored as an empty string, and a repeated key keeps only the last value.
	 */
	public void addHeader(String key, Object val) {
		if (val == null)
			val = "";
		headers.put(escape(key), escape(val.toString()));
	}

	@Override
	protected void deliverResponse(T response) {

	}

	/**
	 * These entries end up in the request body through getParams.
	 */
	public void addParam(String key, Object val) {
		if (val == null)
			val = "";
		params.put(escape(key), escape(val.toString()));
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
		return params;
	}

}
