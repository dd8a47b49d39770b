/*
 * Account record that Gson fills from server JSON, tying a provider-side uid and its provider to a
 * user profile.
 */
package com.bellebex.core.entity;

import com.bellebex.core.ServiceProvider;

public class Account extends BaseEntity {

	private static final long serialVersionUID = -3158823463417326504L;

	private String accountId;

	/** 服务提供者处的用户标识 */
	private String uid;

	private String phoneNum;

	private ServiceProvider serviceProvider;

	private User user;

	public String getAccountId() {
		return accountId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setServiceProvider(ServiceProvider serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	/**
	 * Dereferences serviceProvider, so it throws NullPointerException until a provider has been
	 * set or parsed.
	 */
	public int getServiceProviderNo() {
		return serviceProvider.getProviderNo();
	}

	public User getUser() {
		return user;
	}
}
