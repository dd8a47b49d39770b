/*
 * Tests the offer library's demo screen, its wall and screen activities, and the bridge they
 * install on their web view under the name appOffer. Each test sets this device's balance on the
 * offer server and launches a screen through the host. It then calls bridge methods directly and
 * reads the URL last loaded into the web view to see the javascript: calls sent back to the page.
 * Downloads, installed packages, alarms and recent tasks are set up through Robolectric shadows.
 */
package com.privonor.appoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.privonor.appoffer.tools.HardwareUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class AppOfferTest {
	private Application app;
	/**
	 * Keys this device's balance on the offer server.
	 */
	private String deviceId;

	@Before
	public void setUp() throws Exception {
		Servers.up();
		app = RuntimeEnvironment.getApplication();
		deviceId = HardwareUtil.getDeviceId(app);
	}

	private TestAppOfferActivity demo(long points) {
		// Credits the gap between the wanted and the current balance, so the device ends at
		// exactly points whatever earlier tests left; going from 12 to 7 credits -5.
		Servers.offer.credit(deviceId, points - Servers.offer.balance(deviceId));
		return Host.launch(TestAppOfferActivity.class);
	}

	private AppOfferActivity wall() {
		demo(0).findViewById(R.id.btnOpenOffer).performClick();
		AppOfferActivity wall = Host.launchStarted(AppOfferActivity.class);
		// Idling the main looper runs the wall's queued setup before the wall is used.
		shadowOf(Looper.getMainLooper()).idle();
		return wall;
	}

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	private static AppOfferJavaScriptInterface bridge(Activity activity) {
		return (AppOfferJavaScriptInterface) shadowOf(webView(activity)).getJavascriptInterface("appOffer");
	}

	@Test
	public void demoScreenShowsBalanceAndSpendsFivePoints() {
		// Starting at 7, one spend of five leaves 2; a second spend fails with the error toast,
		// and the server still holds 2.
		TestAppOfferActivity demo = demo(7);
		TextView total = (TextView) demo.findViewById(R.id.tvTotalPoints);
		assertTrue(Host.waitFor(() -> "7".equals(total.getText().toString())));
		demo.findViewById(R.id.btnSpendPoints).performClick();
		assertTrue(Host.waitFor(() -> "2".equals(total.getText().toString())));
		demo.findViewById(R.id.btnSpendPoints).performClick();
		assertTrue(Host.waitFor(() -> "异常错误，请联系管理员".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, Servers.offer.balance(deviceId));
	}

	@Test
	public void refusedOrUnansweredQueriesReachTheListener() throws Exception {
		String[] error = new String[1];
		// A wrong static app key makes the query fail with the security-check message; finally
		// restores "behill".
		YoucAppOffer.appKey = "wrong";
		try {
			YoucAppOffer.getTotalMoney(app, new GetTotalMoneyListener() {
				public void onGetTotalMoneySuccess(String currency, long money) {
				}

				public void onGetTotalMoneyFailed(String e) {
					error[0] = e;
				}
			});
			assertTrue(Host.waitFor(() -> error[0] != null));
		} finally {
			YoucAppOffer.appKey = "behill";
		}
		assertEquals("请求安全校验异常", error[0]);

		// No server where the balance and spend requests go: the demo screen says so for each.
		Field get = YoucAppService.class.getDeclaredField("OFFER_MONEY_GET_SERVER");
		Field spend = YoucAppService.class.getDeclaredField("OFFER_MONEY_SPEND_SERVER");
		get.setAccessible(true);
		spend.setAccessible(true);
		Object getUrl = get.get(null), spendUrl = spend.get(null);
		// The socket is closed once its port is taken, so both URLs point at a loopback port with
		// no listener and connections are refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			get.set(null, "http://127.0.0.1:" + closed.getLocalPort());
			spend.set(null, "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			TestAppOfferActivity demo = Host.launch(TestAppOfferActivity.class);
			// Launching the demo queries the balance, which gives the first network toast; tapping
			// spend gives the second.
			assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 1));
			assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
			demo.findViewById(R.id.btnSpendPoints).performClick();
			assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 2));
			assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restored in finally because the fields are static and other tests read them.
			get.set(null, getUrl);
			spend.set(null, spendUrl);
		}
	}

	@Test
	public void wallAndScreenOpenWithTheBridge() {
		TestAppOfferActivity demo = demo(0);
		demo.findViewById(R.id.btnOpenOffer).performClick();
		AppOfferActivity wall = Host.launchStarted(AppOfferActivity.class);
		assertNotNull(bridge(wall));
		// Both the wall and the screen load an https page and carry the bridge; the close button
		// finishes the screen.
		assertTrue(shadowOf(webView(wall)).getLastLoadedUrl().startsWith("https://"));
		demo.findViewById(R.id.btnOpenScreen).performClick();
		AppScreenActivity screen = Host.launchStarted(AppScreenActivity.class);
		assertNotNull(bridge(screen));
		assertTrue(shadowOf(webView(screen)).getLastLoadedUrl().startsWith("https://"));
		screen.findViewById(R.id.btnScreenClose).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bridgeDownloadsThenRedownloadsABrokenPackage() {
		AppOfferActivity wall = wall();
		AppOfferJavaScriptInterface bridge = bridge(wall);
		String appId = "com.example.offer.game", url = Servers.content.url() + "/apk/game.apk";
		File file = AppManagerService.getDownloadFile(url);
		file.delete();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// checkStatus answers "appId=status": 0 before any download, also for a URL without .apk,
		// 1 once the file exists, and 2 for an installed package.
		assertEquals(appId + "=0", bridge.checkStatus(appId, url, 1));
		assertEquals(appId + "=0", bridge.checkStatus(appId, Servers.content.url() + "/apk/game", 1));
		bridge.download(appId, "Game", url, 1);
		// download tells the page status 3 at once; the test then waits until the file has bytes
		// and the progress notification is gone.
		assertEquals("javascript:changeStatus('" + appId + "', '" + url + "', 1, 3)", shadowOf(webView(wall)).getLastLoadedUrl());
		assertTrue(Host.waitFor(() -> file.length() > 0 && shadowOf(nm).getAllNotifications().isEmpty()));
		assertEquals(appId + "=1", bridge.checkStatus(appId, url, 1));
		// install on this package removes the file and downloads it again, so the file comes back
		// non-empty.
		bridge.install(appId, url, 1, 1);
		assertFalse(file.exists());
		assertTrue(Host.waitFor(() -> file.length() > 0 && shadowOf(nm).getAllNotifications().isEmpty()));
	}

	/**
	 * Registers a package with a launcher activity named pkg + ".Main", so a launch intent for pkg
	 * resolves to it.
	 */
	private ComponentName installed(String pkg) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
		return main;
	}

	@Test
	public void bridgeStartsAnInstalledApp() {
		AppOfferActivity wall = wall();
		String pkg = "com.example.offer.installed", url = Servers.content.url() + "/apk/installed.apk";
		ComponentName main = installed(pkg);
		assertEquals(pkg + "=2", bridge(wall).checkStatus(pkg, url, 1));
		// start launches the app's main activity and schedules an alarm.
		bridge(wall).start(pkg, url, 1, 2);
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void activationCreditsPointsAndTellsThePage() throws Exception {
		AppOfferActivity wall = wall();
		Servers.offer.setActivationPoints("com.example.offer.active", 30);
		// The expected total is read before the task runs: the current balance plus the 30 points
		// set for this package.
		long expected = Servers.offer.balance(deviceId) + 30;
		new ActiveTask(wall, "com.example.offer.active", wall.getPackageName(), "", 1, bridge(wall)).execute();
		assertTrue(Host.waitFor(() -> ("javascript:changePoints('" + expected + "')").equals(shadowOf(webView(wall)).getLastLoadedUrl())));
		assertEquals("获得30积分", ShadowToast.getTextOfLatestToast());
		// For a package with no activation points, the task shows the error toast instead.
		new ActiveTask(wall, "com.example.offer.unknown", wall.getPackageName(), "", 1, bridge(wall)).execute();
		assertTrue(Host.waitFor(() -> "获取指定应用积分异常".equals(ShadowToast.getTextOfLatestToast())));

		// The monitor's alarm carries the offer started last, which is activated once it is on top.
		String first = "com.example.offer.first", second = "com.example.offer.second";
		// Only the second package earns points, so a credit of 40 shows that the alarm handled the
		// later start.
		Servers.offer.setActivationPoints(second, 40);
		long credited = Servers.offer.balance(deviceId) + 40;
		for (String pkg : new String[] {first, second}) {
			installed(pkg);
			bridge(wall).start(pkg, Servers.content.url() + "/apk/" + pkg + ".apk", 1, 2);
		}
		// The second package's download file is created, empty, before the alarm fires.
		File file = AppManagerService.getDownloadFile(Servers.content.url() + "/apk/" + second + ".apk");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile() || file.exists());
		// Recent tasks list the second package first, which puts it on top when the alarm's check
		// runs.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(
				Arrays.asList(task(second), task(app.getPackageName())));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		assertTrue(Host.waitFor(() -> Servers.offer.balance(deviceId) == credited));
		assertTrue(Host.waitFor(() -> "获得40积分".equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Builds a recent task whose base intent names the pkg + ".Main" activity.
	 */
	private static ActivityManager.RecentTaskInfo task(String pkg) {
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
		return task;
	}
}
