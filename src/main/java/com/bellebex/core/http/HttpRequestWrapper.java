/*
 * Holds one request's method, URL, authorization and parameters until HttpRequestHelper sends it.
 */
package com.bellebex.core.http;

import com.bellebex.core.http.auth.Authorization;

import java.util.Map;
import java.util.TreeMap;

public class HttpRequestWrapper {

	private HttpMethod method;

	private String url;

	private Authorization auth;

	/**
	 * TreeMap keeps the names sorted, and both the signature and the encoded parameters rely on
	 * that order.
	 */
	private Map<String, String> parameters = new TreeMap<String, String>();

	public HttpRequestWrapper(HttpMethod method, String url, Authorization auth) {
		this.method = method;
		this.url = url;
		this.auth = auth;
	}

	public void addParameter(String name, Object value) {
		// Stores the String.valueOf text, so Integer 20 becomes "20"; a repeated name replaces the
		// earlier value.
		parameters.put(name, String.valueOf(value));
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Authorization getAuth() {
		return auth;
	}

	/** 按参数名排序 */
	public Map<String, String> getParameters() {
		return parameters;
	}
}
