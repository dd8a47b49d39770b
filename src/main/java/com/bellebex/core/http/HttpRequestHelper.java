/*
 * Sends one HttpRequestWrapper with a freshly created Apache HTTP client and returns whatever the
 * response handler produces. Parameters travel in the query string for GET and as a URL-encoded
 * form body for POST. Any I/O failure is turned into a LibException.
 */
package com.bellebex.core.http;

import com.bellebex.core.LibException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestHelper {

	/**
	 * 执行请求, handler 抛出的 IOException 若带 LibException 原因则抛出该 LibException, 其它网络错误为 LibException(1)
	 */
	public static String execute(HttpRequestWrapper wrapper, ResponseHandler<String> handler) throws LibException {
		// Copied in the wrapper's sorted order, so the sent parameters follow the same order used
		// when signing.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : wrapper.getParameters().entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpUriRequest request;
			if (wrapper.getMethod() == HttpMethod.GET) {
				request = new HttpGet(wrapper.getUrl() + "?" + URLEncodedUtils.format(pairs, "UTF-8"));
			} else {
				HttpPost post = new HttpPost(wrapper.getUrl());
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				request = post;
			}
			// The handler runs inside execute, so any IOException it throws lands in the catch
			// below.
			return client.execute(request, handler);
		} catch (IOException e) {
			// Unwraps the LibException that a handler such as responseHandlerExt attaches, so the
			// server's code survives instead of becoming 1.
			if (e.getCause() instanceof LibException) {
				throw (LibException) e.getCause();
			}
			throw new LibException(1);
		} finally {
			// The client is created per call, so it is shut down on every path, including
			// failures.
			client.getConnectionManager().shutdown();
		}
	}
}
