/*
 * Names the active network type: "wifi", "mobile", or "unknown" when there is no active network or
 * it is of any other type.
 */
package com.torvenix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkControl {

	/**
	 * 当前网络类型: wifi, mobile 或 unknown
	 */
	public static String getNetTypeString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when the device is offline, hence the null checks
		// before getType.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		return "unknown";
	}
}
