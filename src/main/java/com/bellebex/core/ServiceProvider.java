/*
 * Known service providers, each with a number and a signing key that BaseSelfService appends when
 * it signs requests.
 */
package com.bellebex.core;

import com.google.gson.annotations.SerializedName;

/**
 * 服务提供者, 带编号和签名密钥
 */
public enum ServiceProvider {
	/**
	 * Lets Gson map the JSON value "1" to this constant.
	 */
	@SerializedName("1")
	SelfService(1, "self-service-sign-key");

	private int providerNo;

	private String signKey;

	private ServiceProvider(int providerNo, String signKey) {
		this.providerNo = providerNo;
		this.signKey = signKey;
	}

	public int getProviderNo() {
		return providerNo;
	}

	public String getSignKey() {
		return signKey;
	}
}
