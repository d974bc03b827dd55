/*
 * Looks up resource ids by name inside the host app's package, using the context stored by init.
 * init must run before any lookup, because mContext is null until then. A name that does not exist
 * gives 0, the value Resources.getIdentifier returns when nothing matches.
 */
package com.torvenix.sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源id, 上下文由 BMApi.init 设置.
 */
public class ResourceUtils {
	private static Context mContext;

	public static void init(Context context) {
		// Keeping the application context means this static field does not hold on to the activity
		// that was passed in.
		mContext = context.getApplicationContext();
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getStyleId(String name) {
		return getIdentifier(name, "style");
	}

	public static int getAnimId(String name) {
		return getIdentifier(name, "anim");
	}

	private static int getIdentifier(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
