/*
 * Drives the home screen through the host: it launches the screen, waits until its pager has an
 * adapter, then finds fragment lists by pager page and taps rows, menus and dialogs. Started
 * activities are read from the shadow application in the order they were queued. Dialogs and
 * toasts are read from Robolectric's latest-shown records. The ad-gate tests set online parameters
 * and the offer server's credit before launching, and take the credit back afterwards so later
 * tests see the old balance.
 */
package com.fenrera.gameguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Column;
import com.bellebex.core.entity.Video;
import com.bellebex.util.AdapterUtil;
import com.bellebex.widget.BaseListAdapter;
import com.bellebex.widget.XListView;
import com.fenrera.gameguide.activity.AdHelper;
import com.fenrera.gameguide.activity.GuideListFragment;
import com.fenrera.gameguide.activity.HomeActivity;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.adapter.VideoListAdapter;
import com.fenrera.gameguide.service.task.GetVideoListTask;
import com.privonor.appoffer.AppOfferActivity;
import com.privonor.appoffer.AppScreenActivity;
import com.privonor.appoffer.YoucAppOffer;
import com.privonor.appoffer.tools.HardwareUtil;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

public class HomeTest extends AppTestBase {

	/**
	 * Waits until the pager has an adapter, since tabs and their fragments exist only from then
	 * on.
	 */
	private HomeActivity home() {
		HomeActivity home = Host.launch(HomeActivity.class);
		ViewPager pager = (ViewPager) home.findViewById(id("vpHome"));
		assertTrue(Host.waitFor(() -> pager.getAdapter() != null));
		return home;
	}

	private XListView list(HomeActivity home, int page, String name) {
		ViewPager pager = (ViewPager) home.findViewById(id("vpHome"));
		// Pager fragments are found by the tag "android:switcher:" plus pager id and page index;
		// page 2 of a pager with id 7 is "android:switcher:7:2".
		View view = home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + page).getView();
		XListView list = (XListView) view.findViewById(id(name));
		// The wait result is not asserted here; callers check the row counts themselves.
		Host.waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	private boolean gateDialogShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Counts as shown only if the latest dialog is still showing and its message equals the
		// str_not_enough_dianle_money text.
		return dialog != null && dialog.isShowing()
				&& string("str_not_enough_dianle_money").equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	private static BaseListAdapter<?> rows(XListView list) {
		// Unwraps the list's adapter to the BaseListAdapter that holds the data rows, so counts
		// and items exclude the header.
		return AdapterUtil.getBaseListAdapter(list.getAdapter());
	}

	@Test
	public void homeBuildsTabsFromColumnsAndListsOpenTheirItems() {
		HomeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(id("vpHome"));
		// Five pages: two fixed guide tabs first, then the column pages, the first of which is
		// titled "新手入门".
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(string("label_new_guide"), pager.getAdapter().getPageTitle(0));
		assertEquals(string("label_video_guide"), pager.getAdapter().getPageTitle(1));
		assertEquals("新手入门", pager.getAdapter().getPageTitle(2));

		XListView guides = list(home, 0, "lvGuide");
		assertEquals(12, rows(guides).getCount());
		assertEquals(4, rows(list(home, 2, "lvGuide")).getCount());
		// Position 1 is the first row after the header and opens the detail screen with item 0;
		// position 0, the header, starts nothing.
		guides.performItemClick(guides, 1, 0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(((Article) rows(guides).getItem(0)).getTitle(),
				((Article) detail.getSerializableExtra("GUIDE_ARTICLE")).getTitle());
		guides.performItemClick(guides, 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());

		XListView videos = list(home, 1, "xList");
		assertEquals(10, rows(videos).getCount());
		videos.performItemClick(videos, 1, 0);
		assertEquals(((Video) rows(videos).getItem(0)).getTitle(),
				((Video) shadowOf(app).getNextStartedActivity().getSerializableExtra("Video")).getTitle());
	}

	@Test
	public void videoListPagesToItsEndAfterAFailedLoad() {
		XListView videos = list(home(), 1, "xList");
		// The failed task shares the list's adapter, so the check is that its failure does not
		// stop paging: the next load still reaches 12 rows and marks the last page.
		GetVideoListTask failed = new GetVideoListTask(app);   // a load whose call fails: no app id
		failed.setAdapter((VideoListAdapter) rows(videos));
		failed.execute("", "0");
		assertTrue(Host.waitFor(() -> failed.getStatus() == AsyncTask.Status.FINISHED));
		videos.startLoadMore();
		assertTrue(Host.waitFor(() -> rows(videos).getCount() == 12));
		assertTrue(rows(videos).getPaging().isLastPage());
		videos.startLoadMore();
		// settle gives the refused load-more time to act before the count is checked again.
		settle();
		assertEquals(12, rows(videos).getCount());
	}

	@Test
	public void emptyColumnShowsTip() {
		// A column id with no guides makes the fragment show its tvEmpty view.
		Column column = new Column();
		column.setColumnId(99);
		GuideListFragment fragment = GuideListFragment.newInstance(column);
		HomeActivity home = home();
		home.getSupportFragmentManager().beginTransaction().add(fragment, "empty").commit();
		// Runs the add at once so the fragment's view exists before it is read.
		home.getSupportFragmentManager().executePendingTransactions();
		View view = fragment.getView();
		assertTrue(Host.waitFor(() -> view.findViewById(id("tvEmpty")).getVisibility() == View.VISIBLE));
	}

	@Test
	public void rowShareOpensShareSiteWhenWallIsOffAndCommentOpensDetail() {
		HomeActivity home = home();
		XListView guides = list(home, 0, "lvGuide");
		View row = rows(guides).getView(0, null, guides);
		row.findViewById(id("llShare")).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// With no ShowAdWall parameter set, the row's share link opens the browser screen with the
		// share site in its Url extra.
		assertEquals("http://share.example", intent.getStringExtra("Url"));
		row.findViewById(id("llComment")).performClick();
		assertEquals(((Article) rows(guides).getItem(0)).getTitle(), ((Article) shadowOf(app)
				.getNextStartedActivity().getSerializableExtra("GUIDE_ARTICLE")).getTitle());
	}

	@Test
	public void menuPlaysGameOrSaysNotInstalled() throws Exception {
		HomeActivity home = home();
		// Before the game package is registered, the menu item only shows the not-installed toast.
		shadowOf(home).clickMenuItem(id("menu_play_game"));
		assertEquals(string("str_not_install_game"), ShadowToast.getTextOfLatestToast());

		String game = Util.getApplicationMetaData(app, "GAME_PACKAGE");
		ComponentName main = new ComponentName(game, game + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a launcher activity for the game package lets the menu resolve a launch
		// intent to its Main activity.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		shadowOf(home).clickMenuItem(id("menu_play_game"));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void menuFeedbackAndUpdateCheck() {
		HomeActivity home = home();
		shadowOf(home).clickMenuItem(id("menu_feedback"));
		assertNotNull(ShadowToast.getTextOfLatestToast());
		shadowOf(home).clickMenuItem(id("menu_update"));
		// The update check shows a progress dialog; once it closes, the toast carries the
		// msg_check_update_lastest text.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Host.waitFor(() -> !progress.isShowing()));
		assertEquals(string("msg_check_update_lastest"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adGateAsksForPointsThenOpensWall() {
		online("ShowAdWall", "true");
		home();
		// With the wall on and no points, the gate dialog appears on its own, and confirming it
		// starts the offer wall.
		assertTrue(Host.waitFor(this::gateDialogShown));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.launchStarted(AppOfferActivity.class);
	}

	@Test
	public void adGateUnlocksWithEnoughPointsThenShowsScreenAd() {
		online("ShowAdWall", "true");
		online("ShowAdScreen", "true");
		String device = HardwareUtil.getDeviceId(app);
		// Crediting 50 points lets the gate unlock, which is stored as PrefHasUnlock in MyPref;
		// the finally block takes the points back.
		Servers.offer.credit(device, 50);
		try {
			home();
			assertTrue(Host.waitFor(() -> app.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
					.getBoolean("PrefHasUnlock", false)));
			AdHelper gate = new AdHelper(Host.launch(HomeActivity.class));
			// Earlier starts are cleared so that the first firstDoor call's start, the screen ad,
			// is the next one read; the second call then starts nothing.
			shadowOf(app).clearNextStartedActivities();
			gate.firstDoor();
			Host.launchStarted(AppScreenActivity.class);
			gate.firstDoor();
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			Servers.offer.credit(device, -50);
		}
	}

	@Test
	public void adGateBranchesOnChannelSwitchAndFailedQuery() {
		online("ShowAdWall", "true");
		// The channel's online parameter set to "false" makes entrance return false with no gate
		// dialog; an empty value returns true and opens the wall.
		online(Util.getApplicationMetaData(app, "UMENG_CHANNEL"), "false");
		HomeActivity home = home();
		AdHelper gate = new AdHelper(home);
		assertFalse(gate.entrance());
		settle();
		assertFalse(gateDialogShown());

		online(Util.getApplicationMetaData(app, "UMENG_CHANNEL"), "");
		assertTrue(gate.entrance());
		Host.launchStarted(AppOfferActivity.class);
		String key = YoucAppOffer.appKey;
		// A wrong static app key makes the points query fail, and the gate then shows its dialog;
		// the key is restored in finally because every test shares it.
		YoucAppOffer.appKey = "wrong";
		try {
			gate.firstDoor();
			assertTrue(Host.waitFor(this::gateDialogShown));
		} finally {
			YoucAppOffer.appKey = key;
		}
	}
}
