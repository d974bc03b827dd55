/*
 * Keeps one shared LoginHelper that holds the logged-in user and a login flag. It also offers
 * helpers for a main-thread Handler and a one-button alert.
 */
package com.snow.cn.sdk.demo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

/**
 * Keeps the logged-in user for the game and shows short messages.
 */
public class LoginHelper {

	private static LoginHelper instance;

	private SFOnlineUser onlineUser;

	private boolean isLogin;

	public static LoginHelper instance() {
		// The instance is created lazily on the first call, with no locking.
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	public void setOnlineUser(SFOnlineUser onlineUser) {
		this.onlineUser = onlineUser;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/** A Handler on the activity's main thread. */
	public Handler getHandler(Activity activity) {
		return new Handler(activity.getMainLooper());
	}

	public static void showMessage(String message, Activity activity) {
		// The "确定" button has no listener, so pressing it only closes the alert.
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
	}
}
