/*
 * Collects form parameters in insertion order, keeping duplicate names, for
 * HttpClient4Util.doPost.
 */
package com.privonor.appoffer.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpParameter {
	private List<NameValuePair> mPairs = new ArrayList<NameValuePair>();

	public void add(String key, String value) {
		mPairs.add(new BasicNameValuePair(key, value));
	}

	public List<NameValuePair> getPairs() {
		// Returns the list itself, so later add calls show through.
		return mPairs;
	}
}
