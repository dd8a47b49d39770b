/*
 * Sends the parameters as a form-encoded POST in the given charset and returns the whole response
 * body, without checking the status code.
 */
package com.privonor.appoffer.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClient4Util {

	public HttpResp doPost(String url, HttpParameter params, String charset) throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params.getPairs(), charset));
		// A new DefaultHttpClient is made per call; network and protocol errors propagate to the
		// caller.
		HttpResponse resp = new DefaultHttpClient().execute(post);
		return new HttpResp(EntityUtils.toByteArray(resp.getEntity()));
	}
}
