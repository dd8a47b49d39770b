/*
 * Keeps link navigation in the same WebView and, once a page finishes, sets the
 * GuideDetailActivity's back and forward buttons from the view's history.
 */
package com.fenrera.gameguide.service.listener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrera.gameguide.activity.GuideDetailActivity;

public class GuideWebViewClient extends WebViewClient {
	private GuideDetailActivity context;

	public GuideWebViewClient(GuideDetailActivity activity) {
		this.context = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// true marks the URL as handled by the loadUrl call above.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		context.enableBackBtn(view.canGoBack());
		context.enableForwardBtn(view.canGoForward());
	}

}
