package com.norrevik.callcenter.api;

import android.annotation.TargetApi;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrevik.callcenter.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Volley request that decodes the response body into responseClass with Gson. It sends either
 * requestBody as raw bytes or the form fields set through addParam.
 */
@TargetApi(9)
public class GsonRequest<T> extends FormRequest<T> {
	private Gson gson = new Gson();
	private Class<T> responseClass;
	private final Response.Listener<T> listener;
	private final String requestBody;

	/**
	 * Make a request and return a parsed object from JSON.
	 * 
	 * @param responseClass
	 *            Relevant class object, for Gson's reflection
	 * @param requestBody
	 *            raw request body, or null to send the form parameters
	 */
	public GsonRequest(int method, String url, Class<T> responseClass,
			String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.requestBody = requestBody;
		this.responseClass = responseClass;
		this.listener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always decoded as UTF-8, whatever charset the response headers name.
			String json = new String(response.data, Charset.forName("UTF-8"));

			LogUtils.debug("GsonRequest.parseNetworkResponse()", "JSON " + " " + json);
			// Only JSON syntax errors become a ParseError. An empty body makes Gson return null,
			// which reaches the listener as a successful result.
			return Response.success(gson.fromJson(json, responseClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError (e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// A null listener means the parsed result is dropped without error.
		if (listener != null)
			listener.onResponse(response);
	}

	@Override
	public byte[] getBody() {
		try {
			// Without a raw body, Volley form-encodes getParams, which in FormRequest holds the
			// addParam values, using getParamsEncoding.
			return requestBody == null ? super.getBody()
					: requestBody.getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.d(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					requestBody, getParamsEncoding());
			LogUtils.debug("GsonRequest.getBody()",  " get byte null");
			return null;
		} catch (AuthFailureError e) {
			// An AuthFailureError while building the form body is only printed, and the method
			// then returns no body.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		try {
			// Appends the body parameters, so logging a request prints every form field it
			// carries.
			return super.toString() +" "+ getParams().toString();
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		return super.toString();
	}
}
