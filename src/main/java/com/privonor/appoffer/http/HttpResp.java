/*
 * Holds a response body as bytes and decodes it with a named charset on demand.
 */
package com.privonor.appoffer.http;

import java.io.UnsupportedEncodingException;

public class HttpResp {
	private byte[] mBody;

	public HttpResp(byte[] body) {
		mBody = body;
	}

	public String getText(String charset) throws UnsupportedEncodingException {
		return new String(mBody, charset);
	}
}
