/*
 * Downloads and decodes a bitmap over a blocking connection, so it must run off the main thread.
 * decodeStream returns null for data it cannot decode, and the connection is disconnected after
 * the stream closes.
 */
package com.bellebex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	public static Bitmap getBitmapByUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			return BitmapFactory.decodeStream(in);
		} finally {
			conn.disconnect();
		}
	}
}
