/*
 * Downloads one file over HTTP in the background while a status-bar notification shows its
 * progress, then hands the file to AppMgrUtil.installApp. The constructor resolves the layout's
 * view ids and the notification manager, onPreExecute posts the notification, doInBackground
 * streams the response into the file from AppMgrUtil.getDownloadFile and publishes whole
 * percentages, and onProgressUpdate redraws or completes that same notification under notifyId. At
 * the end, the screen that started the download is told through its endDownLoad method. Execute it
 * with exactly one parameter, the URL.
 */
package com.fenrera.gameguide.service.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bellebex.util.ResUtil;
import com.fenrera.gameguide.activity.GuideDetailActivity;
import com.fenrera.gameguide.activity.GuideListFragment;
import com.fenrera.gameguide.activity.HomeActivity;
import com.fenrera.gameguide.activity.VideoPlayActivity;
import com.fenrera.gameguide.common.AppMgrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTask extends AsyncTask<String, Integer, File> {
	private Context mContext = null;

	private String url;
	private String appName;

	private int tvRateId;
	private int tvNameId;
	private int progressId;

	/**
	 * Key of the one notification this task posts, updates and cancels; posting under the same key
	 * replaces the earlier notice.
	 */
	private int notifyId;

	private NotificationManager mNotifyMgr;
	private Notification notify;

	public DownloadTask(Context context, int notifyId, String appName) {
		this.mContext = context;

		this.notifyId = notifyId;
		this.appName = appName;

		// Must run before setUpNotification and onProgressUpdate, which both use these view ids.
		initParam();

		String ns = Context.NOTIFICATION_SERVICE;
		mNotifyMgr = (NotificationManager) context.getSystemService(ns);
	}

	private void initParam() {
		tvNameId = ResUtil.getIdResId(mContext, "fileName");
		tvRateId = ResUtil.getIdResId(mContext, "rate");
		progressId = ResUtil.getIdResId(mContext, "progress");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		setUpNotification();
	}

	@Override
	protected File doInBackground(String... params) {
		File file = null;
		// With any other parameter count, nothing is downloaded and the result is null.
		if (params != null && params.length == 1) {
			this.url = params[0];
			file = AppMgrUtil.getDownloadFile(url);

			if (file.exists()) {
				file.delete();
			}

			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpGet httpget = new HttpGet(url);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse httpResp = client.execute(httpget);
				// Only a 200 response is saved; any other status gives a null result.
				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					is = httpResp.getEntity().getContent();
					long total = httpResp.getEntity().getContentLength();
					long countbytes = 0l;

					fos = new FileOutputStream(file);

					byte b[] = new byte[8192];
					int nread;
					// o_progress starts at -1 so that 0% is published on the first read; after
					// that a value is published only when the whole percentage rises. Example:
					// with a total of 1,000,000 bytes and 8192-byte reads, the first read gives 0
					// and the second gives 16384 * 100 / 1000000 = 1.
					int progress = -1, o_progress = -1;
					while ((nread = is.read(b)) != -1) {
						fos.write(b, 0, nread);
						countbytes += nread;
						progress = (int) (countbytes * 100 / total);
						if (progress - o_progress >= 1) {
							o_progress = progress;
							this.publishProgress(progress);
						}
					}
					// Without a length, the download is complete only at its end.
					if (total <= 0) {
						this.publishProgress(100);
					}
					fos.close();
				} else {
					file = null;
				}
			} catch (Exception e) {
				// On any failure the partial file is deleted and the result becomes null.
				e.printStackTrace();
				file.delete();
				file = null;
			} finally {
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
				}
			}
		}
		return file;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		int progress = values[0];
		// Below 100, only the rate text and the bar of the custom layout change. At 100, the
		// ongoing notice becomes a completion notice with the standard layout.
		if (progress < 100) {
			RemoteViews contentView = notify.contentView;
			contentView.setTextViewText(tvRateId, progress + "%");
			contentView.setProgressBar(progressId, 100, progress, false);

			mNotifyMgr.notify(notifyId, notify);
		} else if (progress == 100) {
			// Assigning the flags also drops FLAG_ONGOING_EVENT, so the user can swipe the
			// finished notice away.
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.contentView = null;
			notify.setLatestEventInfo(mContext, "下载完成", appName + "已下载完成", null);
			mNotifyMgr.notify(notifyId, notify);
		}
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		// A failed download leaves no notification and says so; a finished one keeps its notice.
		if (!AppMgrUtil.installApp(mContext, result)) {
			mNotifyMgr.cancel(notifyId);
			Toast.makeText(mContext, appName + "下载失败", Toast.LENGTH_SHORT).show();
		}
		// The starting screen is told the download ended, on success or failure alike. For
		// HomeActivity, every GuideListFragment its fragment manager holds is told.
		if (mContext instanceof GuideDetailActivity) {
			((GuideDetailActivity) mContext).endDownLoad();
		} else if (mContext instanceof VideoPlayActivity) {
			((VideoPlayActivity) mContext).endDownLoad();
		} else if (mContext instanceof HomeActivity) {
			for (Fragment fragment : ((HomeActivity) mContext).getSupportFragmentManager().getFragments()) {
				if (fragment instanceof GuideListFragment) {
					((GuideListFragment) fragment).endDownLoad();
				}
			}
		}
	}

	private void setUpNotification() {
		int iconId = ResUtil.getDrawableResId(mContext, "ic_notification_download");
		CharSequence text = appName + "开始下载";
		long when = System.currentTimeMillis();
		notify = new Notification(iconId, text, when);

		int layoutId = ResUtil.getLayoutResId(mContext, "notification_download");
		// Ongoing, so the user cannot clear the notice while the download runs.
		notify.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), layoutId);
		contentView.setTextViewText(tvNameId, appName + "正在下载");

		notify.contentView = contentView;

		mNotifyMgr.notify(notifyId, notify);

	}
}
