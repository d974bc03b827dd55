/*
 * Fetches an image over HTTP and decodes it, with five-second connect and read limits. Every
 * failure, from a bad URL to a timeout or an error status, yields null.
 */
package com.torvenix.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

	/**
	 * 下载图片, 失败返回 null
	 */
	public static Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed and the connection dropped before the decoded bitmap
				// reaches the caller.
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
