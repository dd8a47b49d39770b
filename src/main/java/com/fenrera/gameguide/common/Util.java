package com.fenrera.gameguide.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bellebex.core.ServiceProvider;
import com.bellebex.core.http.auth.Authorization;

public class Util {

	/** Reads a meta-data value of the application from the manifest, null when absent. */
	public static String getApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The URL with its scheme and host taken from the setting gameguide.download.server, when it is set. */
	public static String getDownloadUrl(String url) {
		String server = System.getProperty("gameguide.download.server");
		return server == null ? url : server + url.replaceFirst("^[a-z]+://[^/]+", "");
	}

	public static Authorization getAuthorization(Context context) {
		return new Authorization(ServiceProvider.SelfService);
	}
}
