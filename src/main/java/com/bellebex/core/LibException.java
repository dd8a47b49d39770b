/*
 * Checked error whose only payload is an integer code, which also appears in the message, for
 * example "error code 3".
 */
package com.bellebex.core;

/**
 * 库异常: code 1 网络错误, 3 参数错误, 其它为服务器返回的错误码
 */
public class LibException extends Exception {

	private static final long serialVersionUID = 2094818211474925391L;

	private int code;

	public LibException(int code) {
		super("error code " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
