/*
 * Pairs a service provider with a client token that is generated once for each instance.
 */
package com.bellebex.core.http.auth;

import com.bellebex.core.ServiceProvider;

import java.util.UUID;

/**
 * 授权: 服务提供者和本客户端的令牌(服务器按令牌保持登录)
 */
public class Authorization {

	private ServiceProvider serviceProvider;

	/**
	 * A random UUID made at construction, so a new Authorization starts with a new token; sharing
	 * one instance keeps the same token across requests.
	 */
	private String token = UUID.randomUUID().toString();

	public Authorization(ServiceProvider serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public ServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	public String getToken() {
		return token;
	}
}
