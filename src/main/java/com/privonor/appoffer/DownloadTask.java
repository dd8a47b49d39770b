/*
 * Downloads one app to the file AppManagerService gives for its URL while showing an ongoing
 * notification keyed by the holder's id. onPreExecute posts the notification on the UI thread,
 * doInBackground streams the body and publishes each new whole percentage, onProgressUpdate
 * redraws the notification, and onPostExecute removes it and drops the holder from the service's
 * map by app id.
 */
package com.privonor.appoffer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTask extends AsyncTask<String, Integer, File> {
	private static final String TAG = "DownloadTask";

	private DownloadService mService;
	private DownloadHolder mHolder;
	private NotificationManager mNotifyMgr;
	private Notification mNotify;

	public DownloadTask(DownloadService service, DownloadHolder holder) {
		mService = service;
		mHolder = holder;
		mNotifyMgr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mNotify = new Notification(R.drawable.icon_download, mHolder.name + "下载", System.currentTimeMillis());
		mNotify.flags = Notification.FLAG_ONGOING_EVENT;
		mNotify.contentView = new RemoteViews(mService.getPackageName(), R.layout.download_notification_layout);
		mNotify.contentView.setTextViewText(R.id.fileName, mHolder.name + "下载");
		mNotifyMgr.notify((int) mHolder.id, mNotify);
	}

	@Override
	protected File doInBackground(String... params) {
		File file = AppManagerService.getDownloadFile(mHolder.url);
		try {
			HttpResponse resp = new DefaultHttpClient().execute(new HttpGet(mHolder.url));
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				InputStream is = entity.getContent();
				long total = entity.getContentLength();
				long count = 0;
				FileOutputStream fos = new FileOutputStream(file);
				byte[] b = new byte[8192];
				int nread;
				while ((nread = is.read(b)) != -1) {
					fos.write(b, 0, nread);
					count += nread;
					// Integer percentage, e.g. 8192 of 200000 bytes gives 819200 / 200000 = 4; an
					// unknown length (-1) keeps it at 0.
					int progress = total > 0 ? (int) (count * 100 / total) : 0;
					// Publishing only when the value rises above the holder's stored progress caps
					// updates at about one per whole percent.
					if (progress > mHolder.progress) {
						mHolder.progress = progress;
						publishProgress(progress);
					}
				}
				fos.close();
			}
		} catch (Exception e) {
			BaseLog.e(TAG, e.getMessage(), e);
		}
		return file;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is the single percentage published in doInBackground.
		mNotify.contentView.setTextViewText(R.id.rate, values[0] + "%");
		mNotify.contentView.setProgressBar(R.id.progress, 100, values[0], false);
		mNotifyMgr.notify((int) mHolder.id, mNotify);
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		mNotifyMgr.cancel((int) mHolder.id);
		mService.mDownloadHolderMap.remove(mHolder.appId);
	}
}
