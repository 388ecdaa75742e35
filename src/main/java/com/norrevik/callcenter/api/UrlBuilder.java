/*
 * Builds a GET URL. The constructor ensures one trailing '?', and addParam appends key=value& with
 * the value trimmed and passed through Uri.encode. toString then drops the last character, so
 * "x?page=2&" becomes "x?page=2" and a bare "x?" becomes "x".
 */
package com.norrevik.callcenter.api;

import android.net.Uri;

public class UrlBuilder {

	private StringBuilder query;

	public UrlBuilder(String baseUrl) {
		if (!baseUrl.endsWith("?")) {
			query = new StringBuilder(baseUrl);
			query.append("?");
		} else {
			query = new StringBuilder(baseUrl);
		}

	}

	private String escape(String value) {
		value = value.replace("&", "&");
		value = value.replace("#", "#");
		value = value.replace("#", ";");
		return value;
	}

	public void addParam(String key, Object value) {
		if (value == null)
			value = "";
		String nameField = escape(key);
		String valueField = Uri.encode(escape(value.toString().trim()));
		query.append(nameField + "=" + valueField).append("&");
	}

	public String toString() {
		String uri = query.toString();
		uri = uri.substring(0, query.length() - 1);
		return uri;
	}
}
