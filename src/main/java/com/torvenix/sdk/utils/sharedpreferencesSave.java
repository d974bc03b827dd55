/*
 * Reports whether local saving can go ahead, which here means only that a non-null context was
 * given.
 */
package com.torvenix.sdk.utils;

import android.content.Context;

/**
 * 本地保存前的检查
 */
public class sharedpreferencesSave {

	/**
	 * SharedPreferences 可用 (有上下文) 时返回 true
	 */
	public static boolean savePreToSDcard(Context context) {
		return context != null;
	}
}
