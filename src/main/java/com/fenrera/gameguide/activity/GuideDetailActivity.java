/*
 * Shows one guide article, passed as a serializable Article under "GUIDE_ARTICLE", in a web view
 * with the same back, forward, refresh and progress bar handling as the in-app browser. The page
 * comes from bundled assets when the article names an HTML file, and from its online url
 * otherwise. The share menu takes one of two paths, decided by the same remote config flags used
 * for ads. Normally the item gets the system share provider with a plain-text intent. Otherwise,
 * selecting it launches another app's share activity and, if that cannot start, offers to download
 * that app. isDownloading keeps a second download from starting until endDownLoad is called.
 */
package com.fenrera.gameguide.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.bellebex.app.BaseActivity;
import com.bellebex.core.entity.Article;
import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ResUtil;
import com.umeng.analytics.MobclickAgent;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.listener.GuideWebChromeClient;
import com.fenrera.gameguide.service.listener.GuideWebViewClient;
import com.fenrera.gameguide.service.task.DownloadTask;

public class GuideDetailActivity extends BaseActivity {

	private static final int BAR_MAX = 100;

	private static final String USER_AGENT = "Android YOUC Browser fenrera";

	
	private ImageView mBackBtn = null;
	private ImageView mForwardBtn = null;
	private ImageView mRefreshBtn = null;

	private WebView mWebView;
	private ImageView mTitle;
	private ImageView mBar;

	/**
	 * Read in initParams, which onCreate runs before initComponents; the load path and both share
	 * texts come from it.
	 */
	private Article article;

	/**
	 * Kept so enableBackBtn can show or hide the share entry later; it stays null until
	 * onCreateOptionsMenu runs.
	 */
	private MenuItem shareItem;

	private ShareActionProvider mShareActionProvider;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as the platform requires.
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		
		int layoutId = ResUtil.getLayoutResId(this, "activity_guide_detail");
		setContentView(layoutId);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initParams();
		initComponents();
		bindEvent();
	}

	@Override
	protected void initParams() {
		article = (Article) getIntent().getSerializableExtra("GUIDE_ARTICLE");
	}

	
	@SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void initComponents() {
		int backId = ResUtil.getIdResId(this, "ivBack");
		mBackBtn = (ImageView) findViewById(backId);

		int forwardId = ResUtil.getIdResId(this, "ivForward");
		mForwardBtn = (ImageView) findViewById(forwardId);
		int refreshId = ResUtil.getIdResId(this, "ivRefresh");
		mRefreshBtn = (ImageView) findViewById(refreshId);


		int titleId = ResUtil.getIdResId(this, "titleBar");
		mTitle = (ImageView) findViewById(titleId);

		int barId = ResUtil.getIdResId(this, "ivBar");
		mBar = (ImageView) findViewById(barId);

		int wvId = ResUtil.getIdResId(this, "webView");
		mWebView = (WebView) findViewById(wvId);
		
		WebSettings settings = mWebView.getSettings();
		settings.setUserAgentString(USER_AGENT);
		settings.setSupportZoom(false);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setPluginsEnabled(true);
		// setPluginState exists only from API 8, hence the runtime check; the TargetApi annotation
		// covers it for lint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			settings.setPluginState(WebSettings.PluginState.ON);
		}
		mWebView.setWebChromeClient(new GuideWebChromeClient(this));
		mWebView.setWebViewClient(new GuideWebViewClient(this));
		// Bundled articles are loaded from assets, others from their online url
		if (StringUtil.isEmpty(article.getHtml())) {
			mWebView.loadUrl(article.getUrl());
		} else {
			// The article's html value is appended to the local assets folder path, so it must
			// name a file bundled under that folder.
			mWebView.loadUrl("file:///android_asset/local/" + article.getHtml());
		}
		
	}

	@Override
	protected void bindEvent() {
		if (mBackBtn != null) {
			mBackBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mWebView != null && mWebView.canGoBack()) {
						mWebView.goBack();
					}
				}
			});
		}

		if (mForwardBtn != null) {
			mForwardBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mWebView != null && mWebView.canGoForward()) {
						mWebView.goForward();
					}
				}
			});
		}

		if (mRefreshBtn != null) {
			mRefreshBtn.setOnClickListener(new View.OnClickListener() {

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
		super.onCreateOptionsMenu(menu);
		
		// Menu and item ids are looked up by name at runtime instead of through generated
		// constants.
		int menuXmlId = ResUtil.getResIdByName(this, "menu", "share_menu");
		getSupportMenuInflater().inflate(menuXmlId, menu);

		int shareMenuId = ResUtil.getResIdByName(this, "id", "menu_share");
		shareItem = menu.findItem(shareMenuId);
		
		String channel = Util.getApplicationMetaData(this, "UMENG_CHANNEL");
		String marketOnline = MobclickAgent.getConfigParams(this, channel + "_online");
		String showAdOnChannel = MobclickAgent.getConfigParams(this, channel);
		String showAdWall = MobclickAgent.getConfigParams(this, "ShowAdWall");
	
		// The system share provider is used only when the external share app is not promoted
		if (!(("true".equals(showAdWall) && (StringUtil.isEmpty(showAdOnChannel) || "true".equals(showAdOnChannel))) || (StringUtil.isNotEmpty(marketOnline) && "true".equals(marketOnline)))) {
			// This condition is the exact negation of the one in startPlaySomethingShare, so for
			// the same config values only one share path is active.
			shareItem.setActionProvider(new ShareActionProvider(this));
			mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
			mShareActionProvider.setShareIntent(setSharePro());

		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int shareMenuId = ResUtil.getIdResId(this, "menu_share");
		
		int selectId = item.getItemId();
		if (selectId == android.R.id.home) {
			finish();
		} else if (selectId == shareMenuId) {
			// startPlaySomethingShare acts only when the promoted-app flags are on; otherwise this
			// selection does nothing there.
			startPlaySomethingShare();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	
	
	
	
	private void startPlaySomethingShare() {
		
		String channel = Util.getApplicationMetaData(this, "UMENG_CHANNEL");
		String marketOnline = MobclickAgent.getConfigParams(this, channel + "_online");
		String showAdOnChannel = MobclickAgent.getConfigParams(this, channel);
		String showAdWall = MobclickAgent.getConfigParams(this, "ShowAdWall");
		if (("true".equals(showAdWall) && (StringUtil.isEmpty(showAdOnChannel) || "true".equals(showAdOnChannel))) || (StringUtil.isNotEmpty(marketOnline) && "true".equals(marketOnline))) {

			// A launch failure, such as the other app not being installed, leads to the download
			// prompt instead.
			if (!startUmengShare()) {
				showDownloadDialog();
			}
		}
	}
	
	private boolean startUmengShare() {
		boolean result = false;
		try {
			Intent intent = new Intent();
			// An explicit component in another app; startActivity throws when that activity is
			// absent, and the catch turns this into a false result.
			intent.setClassName("com.privonor.playsomething", "com.privonor.playsomething.activity.ShareActivity");
			int appNameId = ResUtil.getStringResId(this, "msg_share_txt");
			// Share text is the title, " - ", the url, then the msg_share_txt string appended with
			// no separator.
			String shareTxt = article.getTitle() + " - " + article.getUrl() + getString(appNameId);
			intent.putExtra("SHARE_CONTENT", shareTxt);
			intent.putExtra("SHARE_URL", article.getUrl());
			startActivity(intent);
			result = true;
		} catch (Exception e) {}
		return result;
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int strTitleId = ResUtil.getStringResId(this, "app_name");
		builder.setTitle(strTitleId);
			
		int strMsgId = ResUtil.getStringResId(this, "msg_download_wsm");
		builder.setMessage(strMsgId);
			
		// The positive button starts the download; the negative button only dismisses the dialog.
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				startDownload();		
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
	
	
	/**
	 * Set when a download task is launched and cleared only through endDownLoad, so repeated taps
	 * show a toast instead of starting another download.
	 */
	private boolean isDownloading = false;
	public void endDownLoad() {
		isDownloading = false;
	}
	
	private void startDownload() {
		if (isDownloading) {
			Toast.makeText(this, "正在下载中", Toast.LENGTH_SHORT).show();
		} else {
			// The id is the low 32 bits of the current time in milliseconds, so it can be
			// negative.
			final int taskId = (int) System.currentTimeMillis();
			DownloadTask task = new DownloadTask(this, taskId, "玩什么");
			// The apk address goes through Util.getDownloadUrl, and the result becomes the task's
			// single parameter.
			task.execute(new String[] {Util.getDownloadUrl("https://downloads.example/apk/app/PlaySomething.apk")});
			isDownloading = true;
		}

	}
	
	private void gotoWebSite(String url) {
		Intent intent = new Intent();
		intent.setClass(this, ChromeActivity.class);
		intent.putExtra("Url", url);
		startActivity(intent);
	}

	
	// Progress bar width follows the loading percentage of the title bar width
	public void setBar(int pValue) {
		if (pValue >= BAR_MAX) {
			mBar.setVisibility(ImageView.GONE);
		} else {
			mBar.setVisibility(ImageView.VISIBLE);
		}
		// Same mapping as the browser's bar: a progress of 75 with a 400 px title bar gives
		// 0.75*400 = 300 px.
		int curWidth = (int) (pValue * 100 * 0.0001 * mTitle.getWidth());
		ViewGroup.LayoutParams para = mBar.getLayoutParams();
		para.width = curWidth;
		mBar.setLayoutParams(para);
	}

	public void enableBackBtn(boolean enable) {
		if (mBackBtn != null) {
			mBackBtn.setClickable(enable);
			mBackBtn.setEnabled(enable);
		}
		
		if (shareItem != null) {
			// The share item's visibility is the inverse of the back button's: it is shown while
			// back is disabled and hidden once back is enabled.
			shareItem.setVisible(!enable);
		}
	}

	public void enableForwardBtn(boolean enable) {
		if (mForwardBtn != null) {
			mForwardBtn.setClickable(enable);
			mForwardBtn.setEnabled(enable);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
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
	
	
	
	/**
	 * Builds the ACTION_SEND text/plain intent for the system share provider, using the same text
	 * as the external share path.
	 */
	private Intent setSharePro() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		int appNameId = ResUtil.getStringResId(this, "msg_share_txt");
		String shareTxt = article.getTitle() + " - " + article.getUrl() + getString(appNameId);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
		return shareIntent;
	}
	
}
