/*
 * Holds the account SDK's whole state in static fields, so there is one SDK state per process.
 * init stores the game activity and game id that later calls reuse. login chooses between
 * auto-login and the login dialog and keeps the callback. pay builds the pay-page request for
 * WebActivity. The float-view methods keep at most one user-center button on the activity's
 * window.
 */
package com.torvenix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvenix.sdk.activity.WebActivity;
import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmLoginDialog;
import com.torvenix.sdk.dialog.BmUserInfoTableDialog;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.DpiConvert;
import com.torvenix.sdk.utils.GameBoxUtil;
import com.torvenix.sdk.utils.LognImageUtil;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.Utils;

/**
 * SDK入口: 初始化、登录、支付、悬浮窗
 */
public class BMApi {

	/** 支付页面 */
	private static final String PAY_URL = "http://pay.service.example/pay";

	/** 游戏的Activity */
	public static Context mContext;

	/** 是否可以显示悬浮窗, 由登录及用户中心弹窗设置 */
	public static boolean canShowFloatView;

	private static int cpGameId;

	/** 登录回调, 用户中心沿用 */
	private static CallbackListener loginListener;

	/** 悬浮窗按钮 */
	static ImageView floatView;

	public static void init(Activity activity, int gameId) {
		// mContext must be an Activity, because showFloatView casts it back to get the window.
		mContext = activity;
		cpGameId = gameId;
		ResourceUtils.init(activity);
		GameBoxUtil.checkGameBox(activity);
	}

	public static int getCpGameId() {
		return cpGameId;
	}

	/**
	 * 保存过用户名和密码时自动登录, 否则显示登录弹窗
	 */
	public static void login(Activity activity, CallbackListener listener) {
		loginListener = listener;
		String user = Current.getUser(activity);
		String pwd = Current.getPassWord(activity);
		// Auto-login needs both a saved user name and a saved password; if either is empty, the
		// login dialog appears instead.
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
			new BmDoLoginDialog(activity, DESUtils.reencrypt(user), DESUtils.reencrypt(pwd), listener).show();
		} else {
			new BmLoginDialog(activity, listener).show();
		}
	}

	/**
	 * 打开支付页面; 结果由页面经本地广播告知以Context创建的CallbackListener
	 */
	public static void pay(Activity activity, Bundle order, CallbackListener listener) {
		// The order is copied so the added keys do not change the caller's Bundle. Token, game id
		// and channel are added on top and replace any keys with the same names.
		Bundle params = new Bundle(order);
		params.putString("token", DESUtils.reencrypt(Current.getToken(activity)));
		// cpGameId is 0 if init has not run.
		params.putString(BmBaseApi.PARAM_GAME_ID, String.valueOf(cpGameId));
		params.putString(BmBaseApi.PARAM_CHANNEL, Utils.getMetaValue(activity, BmBaseApi.CHANNEL_KEY));
		Intent intent = new Intent(activity, WebActivity.class);
		// WebActivity appends "key=value&" pairs straight after the url
		intent.putExtra("qp_sdk_web_url", PAY_URL + "?");
		intent.putExtra("qp_sdk_web_url_params", params);
		activity.startActivity(intent);
	}

	/**
	 * 已登录且允许时, 在游戏界面上显示打开用户中心的按钮
	 */
	public static void showFloatView() {
		// Removing the old button first keeps at most one on screen, even when resume runs twice
		// in a row.
		hideFloatView();
		// The button needs both the flag and a non-empty saved token; without either, nothing is
		// shown.
		if (!canShowFloatView || TextUtils.isEmpty(Current.getToken(mContext))) {
			return;
		}
		int size = DpiConvert.dp2px(mContext, 48);
		floatView = new ImageView(mContext);
		floatView.setImageResource(LognImageUtil.getLognID());
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BmUserInfoTableDialog(mContext, loginListener).show();
			}
		});
		ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
		// The button is added directly to the decor view, 48 dp square, pinned to the left edge
		// and vertically centred above the game content.
		decor.addView(floatView, new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	public static void hideFloatView() {
		if (floatView != null && floatView.getParent() != null) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
		}
		// The field is cleared even when the view had no parent, so the next show always builds a
		// fresh button.
		floatView = null;
	}
}
