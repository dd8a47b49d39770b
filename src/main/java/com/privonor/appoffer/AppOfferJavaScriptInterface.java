/*
 * Bridges page JavaScript to native work. download, install, start and checkStatus drive
 * DownloadService and AppManagerService, and results flow back by loading javascript: URLs that
 * call changeStatus or changePoints on the UI thread. Both services are injected through setters
 * after construction. install and start do nothing until the app manager is set, and download only
 * toasts until the download service is set. Only the offer ad type pushes per-app status changes
 * back to the page.
 */
package com.privonor.appoffer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class AppOfferJavaScriptInterface {
	private Activity mContext;
	private DownloadService mDownloadService;
	private AppManagerService mAppMgrService;
	private WebView mWebView;

	AppOfferJavaScriptInterface(Activity context, WebView webView) {
		this(context, webView, null);
	}

	AppOfferJavaScriptInterface(Activity context, WebView webView,
			DownloadService downloadService) {
		mContext = context;
		mWebView = webView;
		mDownloadService = downloadService;
	}

	/**
	 * For the offer ad type the page is marked with status 3 immediately, before the download task
	 * reports anything.
	 */
	public void download(String appId, String name, String url, int adType) {
		if (mDownloadService == null) {
			Toast.makeText(mContext, "download service null", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(mContext, "开始下载!只要安装完成后，打开试用软件，再返回本页，即可获取积分！",
					Toast.LENGTH_LONG).show();
			mDownloadService.startDownload(appId, name, url, adType);
			if(adType == YoucAppOffer.AD_TYPE_OFFER){
				//立即显示下载中状态
				updateStatus(appId, url, adType, 3);
			}
		}
	}

	/**
	 * Before installing, checks that the downloaded archive's package name equals appId. On a
	 * match it starts the activation monitor and installs. Otherwise it deletes the file and
	 * downloads it again.
	 */
	public void install(String appId, String url, int adType, int state) {
		if (mAppMgrService != null) {
			boolean isIntegrity = validatePack(appId, url);
			if (isIntegrity) {
				// The download service is set once the activity's bind has connected.
				if (mDownloadService != null) {
					mDownloadService.startMonitorActive(appId, url, adType);
				}
				
				mAppMgrService.installApp(appId, url);
			} else {
				File file = AppManagerService.getDownloadFile(url);
				file.delete();
				
				// This text is passed as the display name for the new download.
				download(appId, "包损坏重新", url, adType);
			}
		}
	}

	/**
	 * Only status 2 (already installed) launches the app, and monitoring starts only if the launch
	 * reported success.
	 */
	public void start(String appId, String url, int adType, int status) {
		if (mAppMgrService != null) {
			// 状态2：应用已安装
			if (status == 2) {
				boolean result = mAppMgrService.startApp(appId);
				if(result && mDownloadService != null){
					mDownloadService.startMonitorActive(appId, url, adType);
				}
			}
		}
	}

	/**
	 * Returns "id=status" pairs joined by "&". For example, ids "a,b" with URLs "u1,u2" and
	 * statuses 2 and 0 give "a=2&b=0". Returns null when either list is null or the counts differ.
	 */
	public String checkStatus(String appIds, String urls, int adType) {
		String result = null;

		if (appIds != null && urls != null) {
			String[] appIdArray = appIds.split(",");
			String[] urlArray = urls.split(",");

			if (appIdArray.length == urlArray.length) {
				int[] status = mAppMgrService.checkAppStatus(appIdArray, urlArray);
				
				result = "";
				for(int i = 0, len = appIdArray.length; i < len; i++){
					// An installed app may already have been opened, so activation is tried at
					// once instead of waiting for the alarm.
					if (status[i] == 2) {
						tryActiveApp(appIdArray[i], urlArray[i], adType);
					}
					
					// result starts as the literal "" and is a new string after the first append,
					// so the separator goes before every pair except the first.
					if(result != ""){
						result += "&";
					}
					
					result +=  appIdArray[i] + "=" + status[i];
					
					if (adType == YoucAppOffer.AD_TYPE_OFFER) {
						updateStatus(appIdArray[i], urlArray[i], adType, status[i]);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Gives up if the downloaded file is gone. Otherwise it looks for appId among up to four
	 * recent tasks and, if found, asks the service to activate it. Passing this lets ActiveTask
	 * push the new total to the page.
	 */
	private void tryActiveApp(String appId, String url, int adType) {
		File file = AppManagerService.getDownloadFile(url);
		if (file == null || !file.exists()) {
			return;
		}

		String packageName = null;

		// 在最近任务中查找目标应用
		ActivityManager am = (ActivityManager) mContext
		.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<ActivityManager.RecentTaskInfo> recentTaskInfoList = am.getRecentTasks(4, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		ActivityManager.RecentTaskInfo recentTaskInfo;
		for(int i = 0, len = recentTaskInfoList.size(); i < len; i++){
			recentTaskInfo = recentTaskInfoList.get(i);
			Intent intent = new Intent(recentTaskInfo.baseIntent);
			// When a task records its original activity, that component decides the package rather
			// than the base intent's.
			if(recentTaskInfo.origActivity != null){
				intent.setComponent(recentTaskInfo.origActivity);
			}
			
			String componentPackage = intent.getComponent().getPackageName();
			
			if(appId.equals(componentPackage)){
				packageName = componentPackage;
				break;
			}
		}

		// activeAppByFront also returns early unless startMonitorActive has registered this appId.
		if (packageName != null && mDownloadService != null) {
			mDownloadService.activeAppByFront(mContext, packageName, mContext.getPackageName(), adType, this);
		}
	}

	private void updateStatus(final String appId, final String url, final int adType, final int status) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// appId and url are quoted as JavaScript strings; adType and status are passed as
				// numbers.
				String script = String.format("javascript:changeStatus('%1$s', '%2$s', %3$d, %4$d)",
						appId, url, adType, status);
				mWebView.loadUrl(script);
			}
		});
	}
	
	public void changePoints(final int points) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String script = String
						.format("javascript:changePoints('%1$d')", points);
				mWebView.loadUrl(script);
			}
		});
	}

	/**
	 * True only when the file parses as a package archive whose package name equals appId; a
	 * missing or unreadable file gives false.
	 */
	private boolean validatePack(String appId, String url) {
		boolean isValid = true;

		File file = AppManagerService.getDownloadFile(url);
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
		if (pInfo != null) {
			ApplicationInfo aInfo = pInfo.applicationInfo;
			String packName = aInfo.packageName;

			isValid = appId.equals(packName);
		} else {
			isValid = false;
		}

		return isValid;
	}

	public void setDownloadService(DownloadService downloadService) {
		mDownloadService = downloadService;
	}

	public void setAppManagerService(AppManagerService appManagerService) {
		mAppMgrService = appManagerService;
	}
}
