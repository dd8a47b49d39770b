/*
 * A bound service that runs app downloads and the activation monitor. startMonitorActive records
 * an appId and schedules a repeating alarm that broadcasts the monitor action.
 * MonitorActiveReceiver checks recent tasks on each alarm and calls activeApp, which posts an
 * ActiveTask. After a credited activation, ActiveTask calls stopMonitorActive, which removes the
 * id and cancels the alarm. activeApp and activeAppByFront act only for ids currently held in
 * mAppIdMap.
 */
package com.privonor.appoffer;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {
	private Binder binder = new DownloadBinder();
	/**
	 * Holds one download holder per appId; startDownload ignores an appId already present.
	 */
	Map<String, DownloadHolder> mDownloadHolderMap;
	/**
	 * The set of app ids being monitored, stored with the same string as key and value.
	 */
	private Map<String, String> mAppIdMap;
	/**
	 * Assigned only in onStart. The monitor methods use it unchecked, so they rely on the service
	 * having been started and not only bound.
	 */
	private AlarmManager alarmManager;
	
	/**
	 * Created during service construction on the main thread, so posted runnables create and
	 * execute tasks there.
	 */
	private Handler handler = new Handler();
	
	private String mChannel;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mDownloadHolderMap = new HashMap<String, DownloadHolder>();
		mAppIdMap = new HashMap<String, String>();
		
		monitorActiveReceiver = new MonitorActiveReceiver();
		IntentFilter monitorActiveFilter = new IntentFilter();
		monitorActiveFilter.addAction("com.privonor.appoffer.monitor.active");
		registerReceiver(monitorActiveReceiver, monitorActiveFilter);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(monitorActiveReceiver);
		
		if (alarmManager != null) {
			Intent monitorActiveIntent = new Intent("com.privonor.appoffer.monitor.active");
			// Same action and request code 0 give a PendingIntent equal to the one scheduled, so
			// cancel matches it; extras do not affect the match.
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, monitorActiveIntent, 0);
			alarmManager.cancel(pi);
		}
	}
	
	public void setChannel(String channel)
	{
		mChannel = channel;
	}

	public class DownloadBinder extends Binder {
		public DownloadService getService(){
			return DownloadService.this;
		}
	}
	
	public void startDownload(String appId, String name, String url, int adType) {
		
		if(!mDownloadHolderMap.containsKey(appId)){
			final DownloadHolder holder = new DownloadHolder();
			// The start time in milliseconds serves as the holder's id.
			holder.id = System.currentTimeMillis();
			holder.appId = appId;
			holder.name = name;
			holder.url = url;
			holder.adType = adType;
			holder.progress = 0;
			holder.isCancel = false;
			
			mDownloadHolderMap.put(appId, holder);
			
			// Creation and execution of the task are posted to the main-thread handler rather than
			// done in the caller.
			handler.post(new Runnable() {
				@Override
				public void run() {
					DownloadTask task = new DownloadTask(DownloadService.this, holder);
					
					AsyncTaskCompat.execute(task, new String[0]);
				}
			});
		}
	}
	
	/**
	 * Only ids registered by startMonitorActive are activated. No bridge is passed, so the page
	 * total is not refreshed.
	 */
	public void activeApp(Context context, String appId, String sourceAppId, int adType) {
		if(appId == null || appId.trim() == "" || !mAppIdMap.containsKey(appId))
		{
			return;
		}
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				ActiveTask task = new ActiveTask(DownloadService.this, appId, sourceAppId, mChannel, adType, null);
				AsyncTaskCompat.execute(task, new Void[0]);
			}
		});
	}
	
	/**
	 * Same checks as activeApp, but forwards the bridge so a successful activation updates the
	 * page's point total.
	 */
	public void activeAppByFront(Context context, String appId, String sourceAppId, int adType, AppOfferJavaScriptInterface jsInterface) {
		if(appId == null || appId.trim() == "" || !mAppIdMap.containsKey(appId))
		{
			return;
		}
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				ActiveTask task = new ActiveTask(DownloadService.this, appId, sourceAppId, mChannel, adType, jsInterface);
				AsyncTaskCompat.execute(task, new Void[0]);
			}
		});
	}
	
	private MonitorActiveReceiver monitorActiveReceiver;
	
	/**
	 * Runs on every alarm. It activates only when the top recent task belongs to appId, the next
	 * one belongs to this app, and the downloaded file exists. For example, recent tasks [target,
	 * host, ...] trigger activation, while [host, target] do nothing.
	 */
	public class MonitorActiveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String appId = intent.getStringExtra("App_ID");
			final String url = intent.getStringExtra("Url");
			// Falls back to the offer ad type when the broadcast carries no ad type.
			final int adType = intent.getIntExtra("Ad_Type", YoucAppOffer.AD_TYPE_OFFER);

			if (appId != null && url != null) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);

				List<ActivityManager.RecentTaskInfo> recentTaskInfoList = am
						.getRecentTasks(
								3,
								ActivityManager.RECENT_IGNORE_UNAVAILABLE);

				// 目标应用在前台，且上一个任务是本应用时才激活
				if (recentTaskInfoList != null
						&& recentTaskInfoList.size() >= 2) {
					ActivityManager.RecentTaskInfo recentTaskInfo = recentTaskInfoList
							.get(0);
					Intent targetIntent = new Intent(
							recentTaskInfo.baseIntent);
					if (recentTaskInfo.origActivity != null) {
						targetIntent
								.setComponent(recentTaskInfo.origActivity);
					}
					String componentPackage = targetIntent.getComponent()
							.getPackageName();
					
					if(appId.equals(componentPackage)){
						recentTaskInfo = recentTaskInfoList.get(1);
						targetIntent = new Intent(recentTaskInfo.baseIntent);
						if (recentTaskInfo.origActivity != null) {
							targetIntent.setComponent(recentTaskInfo.origActivity);
						}
						componentPackage = targetIntent.getComponent().getPackageName();
						
						if(context.getPackageName().equals(componentPackage)){
							File file = AppManagerService.getDownloadFile(url);
							if (file != null && file.exists()) {
								activeApp(context, appId, context.getPackageName(), adType);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * First fires 3 s from now, then every 5 s. Each call uses the same action and request code,
	 * so FLAG_UPDATE_CURRENT replaces the extras and the single alarm now checks only the latest
	 * app, while mAppIdMap keeps every registered id.
	 */
	public void startMonitorActive(String appId, String url, int adType){
		mAppIdMap.put(appId, appId);
		
		Intent monitorActiveIntent = new Intent("com.privonor.appoffer.monitor.active");
		monitorActiveIntent.putExtra("App_ID", appId);
		monitorActiveIntent.putExtra("Url", url);
		monitorActiveIntent.putExtra("Ad_Type", adType);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, monitorActiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 3, 1000 * 5, pi);
	}
	
	/**
	 * Removes the id and cancels the shared alarm, which is matched by action and request code 0,
	 * even if other ids remain in mAppIdMap.
	 */
	public void stopMonitorActive(String appId, String url){
		mAppIdMap.remove(appId);
		
		Intent monitorActiveIntent = new Intent("com.privonor.appoffer.monitor.active");
		
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, monitorActiveIntent, 1);	
		
		alarmManager.cancel(pi);
	}
}
