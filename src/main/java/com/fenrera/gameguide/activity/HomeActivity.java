/*
 * Main screen: starts analytics, update checking and an offer SDK, then shows a tabbed ViewPager
 * whose pages are built from columns fetched asynchronously. onCreate starts a GuideColumnTask
 * through initComponents; the public initViewPager then builds the pager adapter from a column
 * list, with two fixed tabs (latest guides, videos) followed by one GuideListFragment per column.
 * Options menu items are matched against ids resolved by name at runtime and lead to search,
 * launching the game, feedback, an update check or the about screen. onResume calls
 * adHelper.firstDoor on every resume.
 */
package com.fenrera.gameguide.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellebex.core.entity.Column;
import com.bellebex.util.ResUtil;
import com.bellebex.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.task.GuideColumnTask;
import com.privonor.appoffer.YoucAppOffer;

import igta.mzwe.fyhu.ftapd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeActivity extends SherlockFragmentActivity {
	private Logger logger = LoggerFactory.getLogger(getClass());

	private ViewPager mViewPager = null;
	private PagerSlidingTabStrip mTabs = null;

	private AdHelper adHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ftapd.s(this);
        MobclickAgent.setDebugMode(false);

        // 友盟更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Startup update check, allowed on mobile data as well because only-wifi was just turned
		// off.
		UmengUpdateAgent.update(this);
		// Refreshes the online config params that GuideListFragment later reads with
		// getConfigParams.
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onError(this);
		// Paired with YoucAppOffer.destroy in onDestroy.
		YoucAppOffer.init(this, YoucAppOffer.appKey, YoucAppOffer.channel);

		int layoutId = ResUtil.getLayoutResId(this, "activity_home");
		setContentView(layoutId);
		initParams();
		// Must follow setContentView, because initComponents looks views up with findViewById.
		initComponents();

		bindEvent();

		// Forces sHasPermanentMenuKey to false so the action bar shows an overflow menu even on
		// devices with a hardware menu key; getDeclaredField throws rather than returning null
		// when the field is absent, and any failure is only logged.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			logger.debug(e.getLocalizedMessage(), e);
		}

	}

	private void initParams() {

	}

	private void initComponents() {
		int vpId = ResUtil.getIdResId(this, "vpHome");
		mViewPager = (ViewPager)findViewById(vpId);

		int tabId = ResUtil.getIdResId(this, "tabs");
		mTabs = (PagerSlidingTabStrip)findViewById(tabId);

		// The pager stays without an adapter until initViewPager is given the columns.
		getGuideColumns();

		// Created here because onResume, which runs after onCreate, dereferences adHelper.
		adHelper = new AdHelper(this);

	}

	private void bindEvent() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		adHelper.firstDoor();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YoucAppOffer.destroy(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu resource is looked up by type "menu" and name "main".
		int menuId = ResUtil.getResIdByName(this, "menu", "main");
		getSupportMenuInflater().inflate(menuId, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
        // The home item is consumed with no action and returns true.
        case android.R.id.home:
         	break;
		default:
			// These ids are resolved at runtime, so they cannot be case labels and are compared in
			// the default branch instead.
			if (item.getItemId() == ResUtil.getIdResId(this, "menu_search"))
				startSearch();
			else if (item.getItemId() == ResUtil.getIdResId(this, "menu_play_game"))
				startGame();
			else if (item.getItemId() == ResUtil.getIdResId(this, "menu_feedback")) {
				FeedbackAgent agent = new FeedbackAgent(this);
				agent.startFeedbackActivity();
			}
			else if (item.getItemId() == ResUtil.getIdResId(this, "menu_update")) {
				checkVersionUpdate();
			} else if (item.getItemId() == ResUtil.getIdResId(this, "menu_about")) {
				Intent intent = new Intent();
				intent.setClass(this, AboutActivity.class);
				startActivity(intent);
			} else {
				// Any unmatched item goes to the superclass, whose result is returned.
				result = super.onOptionsItemSelected(item);
			}

			break;
		}

		return result;
	}

	private void startSearch() {
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		startActivity(intent);
	}

	private void startGame() {
		PackageManager pm = getPackageManager();
		// 检测游戏是否安装
		String packageName = Util.getApplicationMetaData(this, "GAME_PACKAGE");
		// Returns null when the package from GAME_PACKAGE meta-data is not installed or has no
		// launcher activity.
		Intent i = pm.getLaunchIntentForPackage(packageName);
		if (i != null) {
			startActivity(i);
		} else {
			int strMsg = ResUtil.getStringResId(this, "str_not_install_game");
			Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
		}
	}

    private void checkVersionUpdate() {
    	// Cancelable, so the user can close it; the update listener dismisses it once a result
    	// arrives.
    	final ProgressDialog progressDialog = ProgressDialog.show(this, null,
				getString(ResUtil.getStringResId(this, "msg_dialog_check_update")));
		progressDialog.setCancelable(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		final Context activity = this;
		// The listener is registered only for this manual check and cleared in its own callback,
		// so later update calls no longer reach it.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				int noNews = ResUtil.getStringResId(activity, "msg_check_update_lastest");
				int timeout = ResUtil.getStringResId(activity, "msg_check_update_timeout");

				switch (updateStatus) {
				// Only statuses 1 and 2 show a toast; every other status just closes the dialog.
				case 1:
					// 无更新
					Toast.makeText(activity, noNews, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// 连接超时
					Toast.makeText(activity, timeout, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				UmengUpdateAgent.setUpdateListener(null);
				progressDialog.dismiss();
			}
		});
		// Runs after the listener is registered, so this check's result reaches it.
		UmengUpdateAgent.update(this);
    }

    public void initViewPager(List<Column> columns) {
		if (mViewPager != null) {
			HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(getSupportFragmentManager(), columns);
			mViewPager.setAdapter(adapter);
			// Keeps up to five pages on each side alive, so column fragments are not recreated and
			// reloaded when swiping.
			mViewPager.setOffscreenPageLimit(5);
			// Bound after the adapter is set, so the tabs take their titles from getPageTitle.
			mTabs.setViewPager(mViewPager);
		}
    }

    private void getGuideColumns() {

    	GuideColumnTask task = new GuideColumnTask(this);
    	task.execute();

    }

	/**
	 * mFragments and titles are parallel lists of equal length, so position i gives fragment i and
	 * title i; with 3 columns there are 5 pages: latest, video, then the three columns.
	 */
	private class HomeViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> mFragments = new ArrayList<Fragment>();
		private List<String> titles = new ArrayList<String>();

		/**
		 * Leaves both lists empty, giving zero pages.
		 */
		public HomeViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public HomeViewPagerAdapter(FragmentManager fm, List<Column> columns) {
			super(fm);

			int columnSize = 0;
			if (columns != null) {
				columnSize = columns.size();
			}

			// 最新攻略
			GuideListFragment fragment1 = new GuideListFragment();
			mFragments.add(fragment1);
			int newStrId = ResUtil.getStringResId(HomeActivity.this, "label_new_guide");
			titles.add(HomeActivity.this.getString(newStrId));

			// 视频
			VideoListFragment fragment2 = new VideoListFragment();
			int videoStrId = ResUtil.getStringResId(HomeActivity.this, "label_video_guide");
			titles.add(HomeActivity.this.getString(videoStrId));
			mFragments.add(fragment2);

			// 各栏目
			if (columnSize != 0) {
				for (int i = 0; i < columnSize; ++i) {
					Column column = columns.get(i);

					GuideListFragment fragment = GuideListFragment.newInstance(column);
					mFragments.add(fragment);

					titles.add(column.getName());
				}
			}

		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		 @Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
