/*
 * Two small helpers: one reads an application meta-data value as text, the other hashes a string
 * with MD5 into lowercase hex.
 */
package com.torvenix.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class Utils {

	/**
	 * 读取 application 的 meta-data, 没有时返回 null
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData == null || ai.metaData.get(key) == null) {
				return null;
			}
			// String.valueOf turns a numeric meta-data value into its decimal text, so callers
			// always receive a String.
			return String.valueOf(ai.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * MD5, 小写十六进制
	 */
	public static String md5hash(String text) {
		try {
			// A null text throws inside the try and yields null, as does a missing MD5 provider.
			// The 16-byte digest becomes 32 hex characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
