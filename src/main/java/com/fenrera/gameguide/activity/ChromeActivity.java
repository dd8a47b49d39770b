/*
 * An in-app browser. It reads the "Url" extra, falling back to a default portal address when that
 * is empty. It configures a JavaScript-enabled web view with a custom user agent and the package's
 * chrome, view and download listeners, and wires the back, forward and refresh image buttons to
 * the page history. setBar, enableBackBtn and enableForwardBtn are public hooks for progress and
 * history state, and each listener is handed this activity. The web view's pause and resume follow
 * the activity lifecycle.
 */
package com.fenrera.gameguide.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellebex.app.BaseActivity;
import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ResUtil;
import com.fenrera.gameguide.service.listener.ChromeDownloadListener;
import com.fenrera.gameguide.service.listener.ChromeWebChromeClient;
import com.fenrera.gameguide.service.listener.ChromeWebViewClient;

public class ChromeActivity extends BaseActivity {
	/**
	 * Page progress value at or above which the loading bar is hidden.
	 */
	private static final int BAR_MAX = 100;

	/**
	 * Replaces the web view's default user agent for the pages it requests.
	 */
	private static final String USER_AGENT = "Android YOUC Browser fenrera";

	private WebView mWebView = null;

	private String url;

	private ImageView mIVBack = null;
	private ImageView mIVForward = null;
	private ImageView mIVRefresh = null;
	private ImageView mTitle;
	private ImageView mBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		int layoutId = ResUtil.getLayoutResId(this, "activity_chrome");
		setContentView(layoutId);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initParams();
		initComponents();
		bindEvent();
	}

	@Override
	protected void initParams() {
		url = getIntent().getStringExtra("Url");
		// A missing or empty extra falls back to the default portal address.
		if (StringUtil.isEmpty(url)) {
			url = "http://portal.example";
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initComponents() {
		int backId = ResUtil.getIdResId(this, "ivBack");
		mIVBack = (ImageView) findViewById(backId);

		int forwardId = ResUtil.getIdResId(this, "ivForward");
		mIVForward = (ImageView) findViewById(forwardId);
		int refreshId = ResUtil.getIdResId(this, "ivRefresh");
		mIVRefresh = (ImageView) findViewById(refreshId);

		int titleId = ResUtil.getIdResId(this, "titleBar");
		mTitle = (ImageView) findViewById(titleId);

		int barId = ResUtil.getIdResId(this, "ivBar");
		mBar = (ImageView) findViewById(barId);

		int wvId = ResUtil.getIdResId(this, "webView");
		mWebView = (WebView) findViewById(wvId);
		
		WebSettings settings = mWebView.getSettings();
		settings.setUserAgentString(USER_AGENT);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		// The listeners are attached before loadUrl so that progress and navigation events from
		// the first page reach them.
		mWebView.setWebChromeClient(new ChromeWebChromeClient(this));
		mWebView.setWebViewClient(new ChromeWebViewClient(this));
		mWebView.setDownloadListener(new ChromeDownloadListener(this));
		
		mWebView.loadUrl(url);
	}

	@Override
	protected void bindEvent() {
		if (mIVBack != null) {
			mIVBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Back is only attempted when the history has an earlier entry, so a tap on
					// the first page does nothing.
					if (mWebView != null && mWebView.canGoBack()) {
						mWebView.goBack();
					}
				}
			});
		}

		if (mIVForward != null) {
			mIVForward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mWebView != null && mWebView.canGoForward()) {
						mWebView.goForward();
					}
				}
			});
		}

		if (mIVRefresh != null) {
			mIVRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mWebView != null) {
						mWebView.reload();
					}
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	

	// Progress bar width follows the loading percentage of the title bar width
	public void setBar(int pValue) {
		// pValue is a 0 to 100 percentage; at 100 or more the bar is hidden, but its width is
		// still updated below.
		if (pValue >= BAR_MAX) {
			mBar.setVisibility(ImageView.GONE);
		} else {
			mBar.setVisibility(ImageView.VISIBLE);
		}
		// pValue*100*0.0001 equals pValue/100, the fraction loaded: at 40 with a 500 px title bar
		// the width is 0.4*500 = 200 px.
		int curWidth = (int) (pValue * 100 * 0.0001 * mTitle.getWidth());
		ViewGroup.LayoutParams para = mBar.getLayoutParams();
		para.width = curWidth;
		mBar.setLayoutParams(para);
	}

	public void enableBackBtn(boolean enable) {
		if (mIVBack != null) {
			// Both clickable and enabled are set so the icon ignores taps and can also show its
			// disabled state.
			mIVBack.setClickable(enable);
			mIVBack.setEnabled(enable);
		}
	}

	public void enableForwardBtn(boolean enable) {
		if (mIVForward != null) {
			mIVForward.setClickable(enable);
			mIVForward.setEnabled(enable);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			// Forwards the activity lifecycle so the web view pauses and resumes its own work
			// together with the screen.
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

}
