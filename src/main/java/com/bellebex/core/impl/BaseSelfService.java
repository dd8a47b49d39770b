/*
 * Shared base for the HTTP services. It signs each request with the token and the provider key,
 * decodes the server's code/data envelope, and sets paging state from page results. Subclasses
 * build a wrapper, call sign last, send it through HttpRequestHelper with responseHandlerExt, then
 * convert the returned data JSON.
 */
package com.bellebex.core.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.http.HttpRequestWrapper;
import com.bellebex.core.http.auth.Authorization;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public abstract class BaseSelfService {

	/**
	 * Can be overridden with a system property; otherwise the default is used.
	 */
	protected static final String API_SERVER = System.getProperty("bellebex.api.server", "http://api.vendor.example");

	protected Authorization auth;

	protected Gson gson = JsonEntityConverter.gson;

	/**
	 * 响应为 {"code":0,"data":...}, 返回 data; HTTP 状态非 200 或 code 非 0 时抛出带该码的 LibException
	 */
	protected ResponseHandler<String> responseHandlerExt = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			int code = response.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			JsonObject json = null;
			if (code == 200) {
				// Only a 200 response is parsed. Any other HTTP status is thrown as its own code,
				// so 404 becomes LibException(404).
				json = JsonParser.parseString(body).getAsJsonObject();
				code = json.get("code").getAsInt();
			}
			if (code != 0) {
				// The LibException travels as the cause because a response handler may only throw
				// IOException; HttpRequestHelper unwraps it.
				throw new IOException(body, new LibException(code));
			}
			// Returns the data member re-serialized as JSON text, ready for JsonEntityConverter.
			return json.get("data").toString();
		}
	};

	public BaseSelfService(Authorization auth) {
		this.auth = auth;
	}

	/**
	 * 加上令牌和签名: 按名排序的 name=value 以 & 连接, 加上服务提供者的密钥, 取 MD5 十六进制
	 */
	protected void sign(HttpRequestWrapper wrapper) {
		// The token is added before the loop so it is part of the signed string.
		wrapper.addParameter("token", wrapper.getAuth().getToken());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : wrapper.getParameters().entrySet()) {
			// With appId=a and token=t the string is "appId=a&token=t&" followed by the key. The
			// sign parameter is added only afterwards, so it is never part of what is signed.
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append(wrapper.getAuth().getServiceProvider().getSignKey());
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			// %032x restores the leading zeros that BigInteger drops, keeping 32 hex digits.
			wrapper.addParameter("sign", String.format("%032x", new BigInteger(1, digest)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 不满一页或页大小为 -1 (全部) 时为最后一页
	 */
	protected void updatePaging(List<?> list, Paging<?> paging) {
		// With page size 20, a list of 12 items or a null list sets the last page and 20 items do
		// not; size -1 always sets it.
		paging.setLastPage(paging.getPageSize() < 0 || list == null || list.size() < paging.getPageSize());
	}
}
