// Stand-in for Umeng analytics/online config: no analytics service; online parameters are read from a SharedPreferences file.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static final String ONLINE_CONFIG_PREFS = "umeng_online_config";

	public static void setDebugMode(boolean debug) {}

	public static void updateOnlineConfig(Context context) {}

	public static void onError(Context context) {}

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG_PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}
