/*
 * Turns each WebView download request into a DownloadTask for the activity, named from the URL's
 * file name.
 */
package com.fenrera.gameguide.service.listener;

import android.webkit.DownloadListener;

import com.bellebex.core.util.UrlUtil;
import com.fenrera.gameguide.activity.ChromeActivity;
import com.fenrera.gameguide.service.task.DownloadTask;

public class ChromeDownloadListener implements DownloadListener {
	private ChromeActivity context;

	public ChromeDownloadListener(ChromeActivity activity) {
		this.context = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// The id is the current time cut to an int, which can be negative; the other callback
		// arguments are unused.
		DownloadTask task = new DownloadTask(context, (int) System.currentTimeMillis(), UrlUtil.getFileName(url));
		task.execute(url);
	}

}
