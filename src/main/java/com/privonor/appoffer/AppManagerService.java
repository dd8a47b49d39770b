/*
 * Gives app ids and download URLs a small API over AppMgrUtil: locating a URL's downloaded file,
 * installing it, starting an app and reporting each app's state.
 */
package com.privonor.appoffer;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenrera.gameguide.common.AppMgrUtil;

import java.io.File;

public class AppManagerService {
	private Context mContext;

	public AppManagerService(Context context) {
		mContext = context;
	}

	public static File getDownloadFile(String url) {
		return AppMgrUtil.getDownloadFile(url);
	}

	public void installApp(String appId, String url) {
		AppMgrUtil.installApp(mContext, getDownloadFile(url));
	}

	public boolean startApp(String appId) {
		return AppMgrUtil.startApp(mContext, appId);
	}

	/** Per app: 2 installed, 1 downloaded, 0 neither (3, downloading, is set by the bridge). */
	public int[] checkAppStatus(String[] appIds, String[] urls) {
		int[] status = new int[appIds.length];
		for (int i = 0; i < appIds.length; i++) {
			try {
				// getPackageInfo throws NameNotFoundException when the package is absent, which
				// sends control to the file check.
				mContext.getPackageManager().getPackageInfo(appIds[i], 0);
				status[i] = 2;
			} catch (PackageManager.NameNotFoundException e) {
				File file = getDownloadFile(urls[i]);
				// Example: appIds {a, b} with a installed and b's file on disk give {2, 1}; urls
				// must be at least as long as appIds.
				status[i] = file != null && file.exists() ? 1 : 0;
			}
		}
		return status;
	}
}
