/*
 * A cookie store built on the library's SharedPreferences-backed store; it only passes the context
 * through.
 */
package com.torvenix.sdk.net;

import android.content.Context;

/**
 * 保存在SharedPreferences中的Cookie, 即 loopj 1.4.3 的 PersistentCookieStore.
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

	public PersistentCookieStore(Context context) {
		super(context);
	}
}
