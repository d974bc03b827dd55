/*
 * Wraps the support library's LocalBroadcastManager for in-app broadcasts. Each getInstance call
 * makes a new wrapper, but all wrappers forward to the same support-library instance. So a
 * receiver registered through one wrapper hears broadcasts sent through another.
 */
package com.torvenix.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 应用内广播, 转给 support-v4 的 LocalBroadcastManager
 */
public class LocalBroadcastManager {
	private final android.support.v4.content.LocalBroadcastManager lbm;

	private LocalBroadcastManager(android.support.v4.content.LocalBroadcastManager lbm) {
		this.lbm = lbm;
	}

	public static LocalBroadcastManager getInstance(Context context) {
		return new LocalBroadcastManager(android.support.v4.content.LocalBroadcastManager.getInstance(context));
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		lbm.registerReceiver(receiver, filter);
	}

	public boolean sendBroadcast(Intent intent) {
		// True when at least one registered receiver matched the intent.
		return lbm.sendBroadcast(intent);
	}
}
