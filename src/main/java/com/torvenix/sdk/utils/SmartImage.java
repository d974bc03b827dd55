/*
 * Implementations build a Bitmap on demand using the given Context.
 */
package com.torvenix.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
		public Bitmap getBitmap(Context context);
	}
