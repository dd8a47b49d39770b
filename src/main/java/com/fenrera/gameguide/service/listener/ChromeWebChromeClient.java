/*
 * Relays page-load events from a WebView to the ChromeActivity given at construction. Every
 * progress value goes to the activity's bar, and each non-empty page title replaces the activity
 * title.
 */
package com.fenrera.gameguide.service.listener;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bellebex.core.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.fenrera.gameguide.activity.ChromeActivity;
import com.fenrera.gameguide.common.Util;

public class ChromeWebChromeClient extends WebChromeClient {
	private ChromeActivity context;

	public ChromeWebChromeClient(ChromeActivity activity) {
		this.context = activity;
	}

	/**
	 * WebView calls this repeatedly with values from 0 to 100 while a page loads, so the bar
	 * follows the whole load, including the final 100.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		context.setBar(newProgress);
		if (newProgress == 100) {
			String channel = Util.getApplicationMetaData(context, "UMENG_CHANNEL");
			String showAdOnChannel = MobclickAgent.getConfigParams(context,channel);

			String showAdWall = MobclickAgent.getConfigParams(context, "ShowAdWall");
			if("true".equals(showAdWall) && !StringUtil.isEmpty(showAdOnChannel) && "true".equals(showAdOnChannel)){
			}
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A blank or missing title is skipped, so the previous title stays on screen.
		if(StringUtil.isNotEmpty(title)){
			context.setTitle(title);
		}
	}

}
