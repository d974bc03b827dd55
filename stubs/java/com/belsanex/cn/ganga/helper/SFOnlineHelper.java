/*
 * Stand-in for the aggregated sign-in and billing SDK's SFOnlineHelper (outside code that can't be
 * had): it creates the channel's AdapterFactory once and forwards each call to its part; the role
 * data reports it would send are only logged.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.bamenshenqi.stub.AdapterFactory;
import com.belsanex.cn.ganga.base.IAdapterFactory;

public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";

	private static IAdapterFactory factory;

	private static IAdapterFactory factory() {
		if (factory == null) {
			factory = new AdapterFactory();
		}
		return factory;
	}

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		factory().activityStub().onCreate(activity);
		listener.onResponse("success", "");
	}

	public static void onResume(Activity activity) {
		factory().activityStub().onResume(activity);
	}

	public static void onPause(Activity activity) {
		factory().activityStub().onPause(activity);
	}

	public static void onDestroy(Activity activity) {
		factory().activityStub().onDestroy(activity);
	}

	public static void onRestart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		factory().userManager().setLoginListener(activity, listener);
	}

	public static void login(Activity activity, String customParams) {
		factory().userManager().login(activity, customParams);
	}

	public static void pay(Activity activity, int unitPrice, String itemName, int count,
			String orderId, String notifyUrl, SFOnlinePayResultListener listener) {
		listener.onOderNo(orderId);
		factory().charger().pay(activity, unitPrice, itemName, count, orderId, notifyUrl, listener);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		factory().exiter().exit(activity, listener);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		Log.d(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
	}

	public static void setData(Context context, String key, String value) {
		Log.d(TAG, "setData " + key + " " + value);
	}
}
