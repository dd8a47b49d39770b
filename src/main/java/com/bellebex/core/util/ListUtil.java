/*
 * True only for a non-null list with at least one element.
 */
package com.bellebex.core.util;

import java.util.List;

public class ListUtil {

	public static boolean isNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}
}
