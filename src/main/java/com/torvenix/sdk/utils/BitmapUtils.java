/*
 * Downloads a bitmap through ImageUtils and returns null whenever that fails.
 */
package com.torvenix.sdk.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * 同 ImageUtils.getBitmap
	 */
	public static Bitmap getBitmap(String url) {
		return ImageUtils.getBitmap(url);
	}
}
