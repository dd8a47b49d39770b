/*
 * Launches each secondary screen with the extras it reads and checks what it loads and starts:
 * guide detail, video player, search, about and the browser. Web view callbacks are called
 * directly through the shadow web view to play page progress, titles, link taps and downloads.
 * Articles and videos come from the base class helpers, so the guide and video lists must answer.
 */
package com.fenrera.gameguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bellebex.core.ApiFactory;
import com.bellebex.core.Paging;
import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Video;
import com.bellebex.util.AdapterUtil;
import com.bellebex.widget.XListView;
import com.fenrera.gameguide.activity.AboutActivity;
import com.fenrera.gameguide.activity.ChromeActivity;
import com.fenrera.gameguide.activity.GuideDetailActivity;
import com.fenrera.gameguide.activity.SearchActivity;
import com.fenrera.gameguide.activity.VideoPlayActivity;
import com.fenrera.gameguide.common.AppMgrUtil;
import com.fenrera.gameguide.common.Util;

import host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Servers;

public class ScreensTest extends AppTestBase {

	/**
	 * Each detail screen reads its article from the GUIDE_ARTICLE extra.
	 */
	private GuideDetailActivity detail(Article article) {
		return Host.launch(GuideDetailActivity.class,
				new Intent(app, GuideDetailActivity.class).putExtra("GUIDE_ARTICLE", article));
	}

	@Test
	public void detailLoadsUrlOrBundledHtmlWithProgressTitleAndHistory() throws Exception {
		Article online = article(false);
		GuideDetailActivity activity = detail(online);
		WebView webView = (WebView) activity.findViewById(id("webView"));
		assertEquals(online.getUrl(), shadowOf(webView).getLastLoadedUrl());

		// Progress below 100 shows the ivBar bar, and 100 hides it.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, activity.findViewById(id("ivBar")).getVisibility());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, activity.findViewById(id("ivBar")).getVisibility());
		shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page");
		assertEquals("Page", activity.getTitle());
		// After the first page finishes there is no history yet, so ivBack is disabled.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, online.getUrl());
		assertFalse(activity.findViewById(id("ivBack")).isEnabled());
		// Returning true means the activity loads the link itself in the same web view.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://a.example/next"));
		assertEquals("http://a.example/next", shadowOf(webView).getLastLoadedUrl());

		WebView bundled = (WebView) detail(article(true)).findViewById(id("webView"));
		// A second article(true) call picks the first matching article again, so while the list is
		// unchanged it names the same html file.
		assertEquals("file:///android_asset/local/" + article(true).getHtml(), shadowOf(bundled).getLastLoadedUrl());
	}

	@Test
	public void shareUsesSystemProviderWhenWallIsOff() throws Exception {
		GuideDetailActivity activity = detail(article(false));
		// With the wall off the activity keeps a share action provider, and the share item starts
		// no activity of its own.
		assertNotNull(ReflectionHelpers.getField(activity, "mShareActionProvider"));
		shadowOf(activity).clickMenuItem(id("menu_share"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shareOpensShareAppWhenWallIsOnElseDownloadDialog() throws Exception {
		online("ShowAdWall", "true");
		Article article = article(false);
		GuideDetailActivity activity = detail(article);
		// With the wall on the provider field stays null, and the share item starts ShareActivity
		// with SHARE_URL set to the article URL.
		assertNull(ReflectionHelpers.getField(activity, "mShareActionProvider"));
		shadowOf(activity).clickMenuItem(id("menu_share"));
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals("com.privonor.playsomething.activity.ShareActivity", share.getComponent().getClassName());
		assertEquals(article.getUrl(), share.getStringExtra("SHARE_URL"));

		// checkActivities(true) makes starting an unresolvable activity fail, so the missing share
		// app leads to the msg_download_wsm dialog instead.
		shadowOf(app).checkActivities(true);
		shadowOf(activity).clickMenuItem(id("menu_share"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("msg_download_wsm"), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void videoPlayerPlaysStreamShowsInfoAndResumesPosition() throws Exception {
		Video video = video();
		Bundle saved = new Bundle();
		// The position saved under KeyCurrentPosition, 4000 ms, is restored when the player
		// reports it is prepared.
		saved.putLong("KeyCurrentPosition", 4000);
		VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent(app, VideoPlayActivity.class).putExtra("Video", video)).setup(saved).get();
		android.widget.VideoView view = (android.widget.VideoView) activity.findViewById(id("vvVideo"));
		assertEquals(video.getStreamUrl(), shadowOf(view).getVideoPath());
		assertEquals(video.getTitle(), ((TextView) activity.findViewById(id("tvTitle"))).getText().toString());
		assertEquals(video.getDescr(), ((TextView) activity.findViewById(id("tvContent"))).getText().toString());
		assertTrue(((TextView) activity.findViewById(id("tvDate"))).getText().length() > 0);
		shadowOf(view).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		assertEquals(4000, view.getCurrentPosition());
	}

	@Test
	public void searchListsResultsAndOpensDetail() throws Exception {
		SearchActivity activity = Host.launch(SearchActivity.class);
		EditText keyword = activity.getWindow().getDecorView().findViewById(id("etKeyword"));
		keyword.setText("城墙");
		// The search action on the keyword field starts the query; list position 1 is the first
		// result after the header.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		XListView list = (XListView) activity.findViewById(id("lvArticle"));
		assertTrue(Host.waitFor(() -> AdapterUtil.getBaseListAdapter(list.getAdapter()).getCount() == 3));
		Article first = (Article) list.getItemAtPosition(1);
		// A result counts as a match when the keyword is in its title or its description.
		assertTrue(first.getTitle().contains("城墙") || first.getDescr().contains("城墙"));
		list.performItemClick(list, 1, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(first.getTitle(), ((Article) open.getSerializableExtra("GUIDE_ARTICLE")).getTitle());
	}

	@Test
	public void aboutShowsBundledPage() {
		AboutActivity activity = Host.launch(AboutActivity.class);
		assertEquals("file:///android_asset/html/about.html",
				shadowOf((WebView) activity.findViewById(id("wvContainer"))).getLastLoadedUrl());
	}

	@Test
	public void browserLoadsUrlExtraOrDefaultPageAndDownloadsApks() {
		ChromeActivity activity = Host.launch(ChromeActivity.class,
				new Intent(app, ChromeActivity.class).putExtra("Url", "http://a.example/"));
		WebView webView = (WebView) activity.findViewById(id("webView"));
		assertEquals("http://a.example/", shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "A");
		assertEquals("A", activity.getTitle());
		String apk = Servers.content.url() + "/apk/Browser.apk";
		// An apk download is saved to AppMgrUtil's download file for that URL, and then an install
		// activity for that path is started.
		shadowOf(webView).getDownloadListener().onDownloadStart(apk, null, null, null, 0);
		assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(AppMgrUtil.getDownloadFile(apk).getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		ChromeActivity empty = Host.launch(ChromeActivity.class);
		assertEquals("http://portal.example",
				shadowOf((WebView) empty.findViewById(id("webView"))).getLastLoadedUrl());
	}
}
