package com.fenrera.gameguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrera.gameguide.activity.VideoPlayActivity;
import com.fenrera.gameguide.common.AppMgrUtil;
import com.fenrera.gameguide.service.task.ImageLoadTask;

import host.Host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

public class DownloadAndImageTest extends AppTestBase {

	@Test
	public void shareDialogDownloadSavesApkThenAsksToInstallTwice() throws Exception {
		VideoPlayActivity activity = videoScreenWithWallOn();
		File file = AppMgrUtil.getDownloadFile(Servers.content.url() + "/apk/app/PlaySomething.apk");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 2; i++) {
			file.delete();
			download(activity);
			assertNotEquals("正在下载中", ShadowToast.getTextOfLatestToast());
			assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
			assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), file.getParentFile());
			assertTrue(file.length() > 0);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(file.getPath(), install.getData().getPath());
			// Each finished download leaves its notice, and no progress.
			assertEquals(i + 1, shadowOf(manager).getAllNotifications().size());
			for (Notification done : shadowOf(manager).getAllNotifications()) {
				assertEquals("下载完成", shadowOf(done).getContentTitle());
			}
		}
	}

	private VideoPlayActivity videoScreenWithWallOn() throws Exception {
		online("ShowAdWall", "true");
		return Host.launch(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class).putExtra("Video", video()));
	}

	/** Taps "下载" in the video screen's share dialog, shown when the share app is missing. */
	private void download(VideoPlayActivity activity) {
		shadowOf(app).checkActivities(true);   // the share app is missing
		shadowOf(activity).clickMenuItem(id("menu_share"));
		shadowOf(app).checkActivities(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A server on this machine that reads one request, answers it with the given bytes and closes. */
	private static String answerOnce(String response) throws IOException {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = server; Socket socket = s.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				String line;
				while ((line = request.readLine()) != null && !line.isEmpty()) {
				}
				socket.getOutputStream().write(response.getBytes(StandardCharsets.ISO_8859_1));
			} catch (IOException e) {
			}
		}).start();
		return "http://127.0.0.1:" + server.getLocalPort();
	}

	@Test
	public void failedDownloadInstallsNothingAndSaysSo() throws Exception {
		VideoPlayActivity activity = videoScreenWithWallOn();
		File file = AppMgrUtil.getDownloadFile(Servers.content.url() + "/apk/app/PlaySomething.apk");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String server = System.getProperty("gameguide.download.server");
		try {
			// Not found, then a package cut off partway.
			for (String answer : new String[] {"HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n",
					"HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nPK\u0003\u0004 the first bytes"}) {
				System.setProperty("gameguide.download.server", answerOnce(answer));
				ShadowToast.reset();
				download(activity);
				assertTrue(Host.waitFor(() -> "玩什么下载失败".equals(ShadowToast.getTextOfLatestToast())));
				assertNull(shadowOf(app).getNextStartedActivity());
				assertFalse(file.exists());
				assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
			}
		} finally {
			System.setProperty("gameguide.download.server", server);
		}
	}

	@Test
	public void thumbnailLoadsOnceThenFromCache() throws Exception {
		String url = Servers.content.url() + "/img/cache-test.png";
		ImageView first = new ImageView(app);
		new ImageLoadTask(first, url).execute();
		assertTrue(Host.waitFor(() -> first.getDrawable() != null));

		ImageView second = new ImageView(app);
		ImageLoadTask cached = new ImageLoadTask(second, url);
		cached.setBackground(true);
		cached.execute();
		assertTrue(cached.isCancelled());
		assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(),
				((BitmapDrawable) second.getBackground()).getBitmap());
	}
}
