package com.fenrera.gameguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

public class DownloadAndImageTest extends AppTestBase {

	@Test
	public void shareDialogDownloadSavesApkThenAsksToInstallTwice() throws Exception {
		online("ShowAdWall", "true");
		VideoPlayActivity activity = Host.launch(VideoPlayActivity.class,
				new Intent(app, VideoPlayActivity.class).putExtra("Video", video()));
		File file = AppMgrUtil.getDownloadFile(Servers.content.url() + "/apk/app/PlaySomething.apk");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 2; i++) {
			file.delete();
			shadowOf(app).checkActivities(true);   // the share app is missing
			shadowOf(activity).clickMenuItem(id("menu_share"));
			shadowOf(app).checkActivities(false);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNotEquals("正在下载中", ShadowToast.getTextOfLatestToast());
			assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
			assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), file.getParentFile());
			assertTrue(file.length() > 0);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(file.getPath(), install.getData().getPath());
			assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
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
