/*
 * Reads the channel string from the application's meta-data, or null when the key is absent.
 */
package com.torvenix.sdk.utils;

import android.content.Context;

public class ChannelUtil {

	/**
	 * 渠道号: meta-data bm_CHANNEL, 形如 "平台id_客户id"
	 */
	public static String getChannel(Context context) {
		return Utils.getMetaValue(context, "bm_CHANNEL");
	}
}
