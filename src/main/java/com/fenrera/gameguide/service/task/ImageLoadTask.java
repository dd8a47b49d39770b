/*
 * Shows the image at a URL in an ImageView, either as its image or, when setBackground(true) was
 * called before execute, as its background. onPreExecute serves a cached bitmap from ImageCache at
 * once and cancels the task. Otherwise doInBackground downloads the bitmap and caches it under the
 * same key, and onPostExecute shows it. An empty URL cancels the task without touching the view.
 */
package com.fenrera.gameguide.service.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ImageUtil;
import com.fenrera.gameguide.service.cache.CachedImage;
import com.fenrera.gameguide.service.cache.CachedImageKey;
import com.fenrera.gameguide.service.cache.ImageCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageLoadTask extends AsyncTask<Void, Void, Void> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private String url;

	private ImageView ivImage;

	private Bitmap bitmap;

	private ImageCache imageCache;
	private CachedImageKey cachedImageKey;
	private CachedImage cachedImage;

	private boolean mSetBackground = false;

	public ImageLoadTask(ImageView imageView, String url) {
		this.ivImage = imageView;
		this.url = url;
	}

	public void setBackground(boolean setBackground) {
		mSetBackground = setBackground;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (StringUtil.isEmpty(url)) {
			this.cancel(true);
		} else {
			imageCache = ImageCache.getInstance(ivImage.getContext());
			cachedImageKey = new CachedImageKey(url, 4);
			// A cache entry whose bitmap is null falls through to a fresh download.
			if (imageCache.containsKey(cachedImageKey)) {
				cachedImage = imageCache.get(cachedImageKey);
				bitmap = cachedImage.getBitmap();
				if (bitmap != null) {
					if (mSetBackground) {
						@SuppressWarnings("deprecation")
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						ivImage.setBackgroundDrawable(bd);
					} else {
						ivImage.setImageBitmap(bitmap);
					}
					// cancel(true) keeps onPostExecute from being called, so the view is set only
					// once.
					this.cancel(true);
				}
			}
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			bitmap = ImageUtil.getBitmapByUrl(url);
			cachedImage = new CachedImage(bitmap);
			imageCache.put(cachedImageKey, cachedImage);
		} catch (Exception e) {
			// A failed download is logged only at debug level, and bitmap stays null, so
			// onPostExecute leaves the view unchanged.
			logger.debug("error", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (bitmap != null) {
			if (mSetBackground) {
				@SuppressWarnings("deprecation")
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				ivImage.setBackgroundDrawable(bd);
			} else {
				ivImage.setImageBitmap(bitmap);
			}
		}
	}
}
