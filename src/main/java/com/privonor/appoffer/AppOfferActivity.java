/*
 * Hosts the offer wall page for the offer ad type in a WebView and exposes
 * AppOfferJavaScriptInterface to it as "appOffer". onCreate appends device, package, channel and
 * version parameters to the URL once, then init sets up the WebView, reports a show event, binds
 * DownloadService and attaches a new AppManagerService. The bridge receives the download service
 * only when the asynchronous bind connects, so page calls made earlier find it null.
 */
package com.privonor.appoffer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privonor.appoffer.tools.HardwareUtil;

public class AppOfferActivity extends Activity {
	/**
	 * Kept as a field so onResume reloads the same URL with the parameters appended in onCreate.
	 */
	private String url = "https://api.offerwall.example/api.php?c=ad_click&adtype=1";
	private WebView webView;
	private AppOfferJavaScriptInterface appOfferJavaScriptInterface;
	private DownloadService.DownloadBinder mBinder;
	private DownloadService mDownloadService;
	private AppManagerService mAppMgrService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_offer);
		
		// Appended once per activity instance; onResume reuses the finished string rather than
		// appending again.
		url += "&deviceId=" + HardwareUtil.getDeviceId(this) + "&sourceAppId=" + getPackageName() + "&channel=" + YoucAppOffer.channel + "&version=" + YoucAppOffer.VERSION;
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		webView = (WebView)findViewById(R.id.webView);
		
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				AppOfferActivity.this.setProgress(progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				AppOfferActivity.this.setTitle(title);
			}
			
		});
		
		webView.setWebViewClient(new WebViewClient());
		
		appOfferJavaScriptInterface = new AppOfferJavaScriptInterface(this, webView);
		// Page scripts reach the bridge methods under the name "appOffer".
		webView.addJavascriptInterface(appOfferJavaScriptInterface, "appOffer");
		
		webView.loadUrl(url);
		
		// 统计广告数据
		ShowOfferTask task = new ShowOfferTask(this, getPackageName(), YoucAppOffer.channel, YoucAppOffer.AD_TYPE_OFFER);
		task.execute();
		
		// 绑定服务
		Intent myIntent = new Intent(this, DownloadService.class);
		// The bind returns at once; the service arrives later in connection.onServiceConnected.
		this.bindService(myIntent, connection, BIND_AUTO_CREATE);
		
		// 应用管理service
		mAppMgrService = new AppManagerService(this);
		appOfferJavaScriptInterface.setAppManagerService(mAppMgrService);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first launch loads the URL twice; later
		// resumes refetch the page, for example after the user comes back from a trial app.
		webView.loadUrl(url);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the bindService call in init, using the same connection object.
		super.onDestroy();
		// 解除绑定服务
		this.unbindService(connection);
	}
	
	ServiceConnection connection = new ServiceConnection(){
		@Override
		public void onServiceDisconnected(ComponentName name) {		
			mDownloadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (DownloadService.DownloadBinder) service;
			
			mDownloadService = mBinder.getService(); 
			// The channel is set before the bridge receives the service, so ActiveTask instances
			// the service creates carry it.
			mDownloadService.setChannel(YoucAppOffer.channel);
			appOfferJavaScriptInterface.setDownloadService(mDownloadService);
		}
	};
}
