package com.fenrera.gameguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrera.gameguide.activity.GuideDetailActivity;
import com.fenrera.gameguide.common.AppMgrUtil;
import com.fenrera.gameguide.service.task.DownloadTask;
import com.fenrera.gameguide.service.task.ImageLoadTask;

import host.Host;

import java.io.File;

import org.junit.Test;

import standin.Servers;

public class DownloadAndImageTest extends AppTestBase {

	@Test
	public void downloadSavesApkWithNotificationThenAsksToInstall() throws Exception {
		GuideDetailActivity activity = Host.launch(GuideDetailActivity.class,
				new Intent(app, GuideDetailActivity.class).putExtra("GUIDE_ARTICLE", article(false)));
		String url = Servers.content.url() + "/apk/PlaySomething.apk";
		File file = AppMgrUtil.getDownloadFile(url);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		new DownloadTask(activity, 7, "PlaySomething").execute(url);
		assertNotNull(shadowOf(manager).getNotification(7));
		assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), file.getParentFile());
		assertTrue(file.length() > 0);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getPath(), install.getData().getPath());
		assertNull(shadowOf(manager).getNotification(7));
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
