/*
 * Looks up resources by type and name in the app's own package at runtime, so callers can name
 * resources as strings instead of using generated R fields.
 */
package com.bellebex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResUtil {

	public static int getResIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when no such resource exists, and callers receive that 0
		// unchanged.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutResId(Context context, String name) {
		return getResIdByName(context, "layout", name);
	}

	public static int getIdResId(Context context, String name) {
		return getResIdByName(context, "id", name);
	}

	public static int getStringResId(Context context, String name) {
		return getResIdByName(context, "string", name);
	}

	public static int getDrawableResId(Context context, String name) {
		return getResIdByName(context, "drawable", name);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, String name) {
		// A missing drawable gives id 0, which makes getDrawable throw
		// Resources.NotFoundException.
		return context.getResources().getDrawable(getDrawableResId(context, name));
	}
}
