/*
 * Same flow as the offer wall activity, but for the screen ad type and a layout with a close
 * button. It hosts the page in a WebView with the bridge named "appOffer". It reports a show event
 * for the screen ad type, binds DownloadService and hands it to the bridge on connect. Because the
 * ad type is not the offer type, the bridge does not push per-app status changes to this page.
 */
package com.privonor.appoffer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.privonor.appoffer.tools.HardwareUtil;

public class AppScreenActivity extends Activity {
	private String url = "https://api.offerwall.example/api.php?c=ad_click&a=index&adtype=2";
	private WebView webView;
	private AppOfferJavaScriptInterface appOfferJavaScriptInterface;
	private DownloadService.DownloadBinder mBinder;
	private DownloadService mDownloadService;
	private AppManagerService mAppMgrService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_screen);
		// Appended once in onCreate; onResume reloads the completed URL without adding parameters
		// again.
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
				AppScreenActivity.this.setProgress(progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				AppScreenActivity.this.setTitle(title);
			}
			
		});
		
		webView.setWebViewClient(new WebViewClient());
		
		// The bridge gets the app manager below, and the download service only once the bind
		// connects.
		appOfferJavaScriptInterface = new AppOfferJavaScriptInterface(this, webView);
		webView.addJavascriptInterface(appOfferJavaScriptInterface, "appOffer");
		
		webView.loadUrl(url);
		
		// 统计广告数据
		ShowOfferTask task = new ShowOfferTask(this, getPackageName(), YoucAppOffer.channel, YoucAppOffer.AD_TYPE_SCREEN);
		task.execute();
		
		// 绑定服务
		Intent myIntent = new Intent(this, DownloadService.class);
		// Asynchronous bind: until onServiceConnected runs, bridge download calls only toast.
		bindService(myIntent, connection, BIND_AUTO_CREATE);
		
		// 应用管理service
		mAppMgrService = new AppManagerService(this);
		appOfferJavaScriptInterface.setAppManagerService(mAppMgrService);
		
		Button btnScreenClose = (Button) findViewById(R.id.btnScreenClose);
		btnScreenClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing only finishes the activity; onDestroy then releases the service binding.
				AppScreenActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs just after onCreate, so the page loads twice on first display.
		webView.loadUrl(url);
	}
	
	@Override
	public void onDestroy() {
		// Unbinds with the same connection object that init passed to bindService.
		super.onDestroy();
		// 解除绑定服务
		unbindService(connection);
	}
	
	ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (DownloadService.DownloadBinder) service;

			mDownloadService = mBinder.getService();

			mDownloadService.setChannel(YoucAppOffer.channel);
			// From here on, download, install and start in the bridge can reach the service.
			appOfferJavaScriptInterface.setDownloadService(mDownloadService);
		}
	};
}
