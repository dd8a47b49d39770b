/*
 * Chained hash builder that starts at 17 and folds in each value as 31*h+v, so appendInt(1) gives
 * 528 and a following appendInt(2) gives 16370; int overflow wraps silently.
 */
package com.bellebex.core.util;

public class HashCodeHelper {

	private int hashCode = 17;

	public static HashCodeHelper getInstance() {
		return new HashCodeHelper();
	}

	public HashCodeHelper appendInt(int value) {
		hashCode = 31 * hashCode + value;
		return this;
	}

	public HashCodeHelper appendObj(Object obj) {
		hashCode = 31 * hashCode + (obj == null ? 0 : obj.hashCode());
		return this;
	}

	public int getHashCode() {
		return hashCode;
	}
}
