/*
 * Applies the slide-from-right transition to an Activity, looking up both animations by name;
 * other contexts are left unchanged.
 */
package com.bellebex.util;

import android.app.Activity;
import android.content.Context;

public class CompatUtil {

	public static void overridePendingTransitionSlideInFromRight(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(
					ResUtil.getResIdByName(context, "anim", "slide_in_from_right"),
					ResUtil.getResIdByName(context, "anim", "slide_out_to_left"));
		}
	}
}
