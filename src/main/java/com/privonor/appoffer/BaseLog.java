/*
 * Logging entry points at debug, info and error levels; every method body is empty, so calls
 * produce no output.
 */
package com.privonor.appoffer;

public class BaseLog {

	public static void d(String tag, String msg) {
	}

	public static void d(String tag, String msg, Throwable tr) {
	}

	public static void i(String tag, String msg) {
	}

	public static void i(String tag, String msg, Throwable tr) {
	}

	public static void e(String tag, String msg) {
	}

	public static void e(String tag, String msg, Throwable tr) {
	}
}
