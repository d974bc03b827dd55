/*
 * Keeps the single game activity in a static field so the native side can reach it. init must run
 * first, because getActivity and getConfig both read that field. getConfig reads application
 * meta-data, and the native methods pass login results and call results back into the game's code.
 */
package com.garreren.jni;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Java side of the game's native code: the game's configuration from the manifest, and the calls
 * that hand results to the game.
 */
public class GarrerenJNIHelper {

	private static Activity sActivity;

	/** Registers the game activity; the engine's calls run on it. */
	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	/** The application meta-data value of key, as a string ("null" if it is missing). */
	public static String getConfig(String key) {
		try {
			ApplicationInfo info = sActivity.getPackageManager().getApplicationInfo(
					sActivity.getPackageName(), PackageManager.GET_META_DATA);
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup itself fails, this returns a real null rather than the text
			// "null".
			return null;
		}
	}

	/** Tells the game the logged-in user and the game server's token. */
	public static native void _returnUidAndToken(String uid, String token);

	/** Tells the game the result of func. */
	public static native void _excuteCFunc(String func, String result);
}
