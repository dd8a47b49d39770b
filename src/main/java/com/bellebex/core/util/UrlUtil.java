/*
 * Takes the last path segment: "a/b/c.png?x=1#y" is cut to "a/b/c.png", and the text after the
 * last slash is "c.png".
 */
package com.bellebex.core.util;

public class UrlUtil {

	/**
	 * url 路径的最后一段, 不含查询串和锚点
	 */
	public static String getFileName(String url) {
		String path = url.split("[?#]", 2)[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
