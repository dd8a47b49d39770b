/*
 * Methods HttpRequestHelper distinguishes: GET puts parameters in the query, POST in the body.
 */
package com.bellebex.core.http;

public enum HttpMethod {
	GET, POST
}
