/*
 * Forwards page load progress and page titles from the WebView to the GuideDetailActivity.
 */
package com.fenrera.gameguide.service.listener;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bellebex.core.util.StringUtil;
import com.fenrera.gameguide.activity.GuideDetailActivity;

public class GuideWebChromeClient extends WebChromeClient {
	private GuideDetailActivity context;

	public GuideWebChromeClient(GuideDetailActivity activity) {
		this.context = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// newProgress runs from 0 to 100 and is passed on unchanged.
		context.setBar(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A title that StringUtil.isNotEmpty rejects keeps the current one.
		if(StringUtil.isNotEmpty(title)){
			context.setTitle(title);
		}
	}

}
