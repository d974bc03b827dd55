/*
 * Game activity that connects the SFOnlineHelper online SDK to the native game. It loads two
 * native libraries and forwards each lifecycle event to the SDK. It overrides the GodHelp methods
 * sdkLogin, sdkPay, turnAccount and upInfo. Login goes from sdkLogin to the SDK login listener and
 * then to loginSuccess, which checks the channel user id with the server and passes the id and a
 * 32-character token to native code. onCreate builds the server URLs, and login and payment read
 * them. The static helper and onlineUser are shared by the login listener and turnAccount. The
 * Back and Menu keys lead to tryExit.
 */
package com.melnoto.angelfairytale;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garreren.godhelp.GodHelp;
import com.garreren.jni.GarrerenJNIHelper;
import com.sdk.utils.SdkHttpListener;
import com.sdk.utils.SdkHttpTask;
import com.snow.cn.sdk.demo.utils.LoginHelper;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenXian extends GodHelp {

	static {
		// Loading the libraries in a static initializer means they are present before onCreate
		// makes its GarrerenJNIHelper calls.
		System.loadLibrary("gangaOnlineUnityHelper");
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Assigned in sdkLogin and read by the login listener and turnAccount; while it is null,
	 * turnAccount does nothing.
	 */
	static LoginHelper helper = null;
	public Context mContext;
	private static SFOnlineUser onlineUser = null;
	private static String ASSET_URL;
	private static String NOTIFY_URL;
	private final String TAG = "yijie";

	/**
	 * Casts mContext, which sdkLogin sets to this; before sdkLogin runs it returns null.
	 */
	private Activity getActivity() {
		return (Activity) mContext;
	}

	private static String ADDRESSURL;

	/**
	 * Confirms an SDK login with the game server by an HTTP GET and passes the result on to native
	 * code.
	 */
	private void loginSuccess() {

		// ASSET_URL already ends in "login?userId", so "=" completes that parameter, e.g.
		// ".../login?userId=42&packagename=...". This needs onCreate to have set ASSET_URL and the
		// login listener to have set onlineUser.
		String url = ASSET_URL + "=" + onlineUser.getChannelUserId()
				+ "&packagename=" + getPackageName() + "&channelname="
				+ GarrerenJNIHelper.getConfig("TalkingChannel");
		Log.d(TAG, "url=" + url);
		SdkHttpTask task = new SdkHttpTask(ShenXian.this);
		task.doGet(new SdkHttpListener() {
			@Override
			public void onCancelled() {
				Toast.makeText(ShenXian.this, "登陆验证失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String data) {

				Log.d(TAG, "loginSuccess onResponse");
				// A token is accepted only if it is exactly 32 characters long. A null reply, the
				// literal fail, or any other length, such as 31 characters, shows the failure
				// toast and stops.
				if (data == null || data.equals("fail") || data.length() != 32) {
					Toast.makeText(ShenXian.this, "登陆验证失败", Toast.LENGTH_SHORT).show();
					return;
				}
				GarrerenJNIHelper._returnUidAndToken(onlineUser.getChannelUserId(), data); // 调用登陆接口
			}
		}, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.e("AppActivity", "onCreate");

		// Both URLs are built from the configured address. For an address A, payments notify
		// A/achieve-sd-master/asset/yijie/notify2.
		ADDRESSURL = GarrerenJNIHelper.getConfig("netaddress");
		Log.d(TAG, "ADDRESSURL=" + ADDRESSURL);
		ASSET_URL = ADDRESSURL + "/achieve-sd-master/asset/yijie/login?userId";
		NOTIFY_URL = ADDRESSURL + "/achieve-sd-master/asset/yijie/notify2";
		SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {

			@Override
			public void onResponse(String result, String message) {
				if (result.equalsIgnoreCase("success")) {
				} else if (result.equalsIgnoreCase("fail")) {

				}
			}
		});
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {

		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				switch (keyCode) {
				// Both keys are consumed and sent to the exit flow, so the view never handles them.
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BACK:
					tryExit();
					return true;
				default:
					return super.onKeyDown(keyCode, event);
				}
			}
		};
		// Requests RGB565 colour with no alpha channel, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	public void onDestroy() {

		// Like the other lifecycle overrides, this calls super first and then forwards the same
		// event to SFOnlineHelper.
		super.onDestroy();
		Log.e("AppActivity", "onDestroy");
		SFOnlineHelper.onDestroy(ShenXian.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("AppActivity", "onPause");

		SFOnlineHelper.onPause(ShenXian.this);
	}

	@Override
	public void onRestart() {

		super.onRestart();
		Log.e("AppActivity", "onRestart");
		SFOnlineHelper.onRestart(ShenXian.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(ShenXian.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("AppActivity", "onStop");
		SFOnlineHelper.onStop(ShenXian.this);
	}

	@Override
	protected void sdkLogin() {

	
		Log.i(TAG, TAG + " onLoginStar   ");

		// mContext must be set before getActivity() is used to register the listener and to start
		// the login below.
		mContext = this;
		SFOnlineHelper.setLoginListener(getActivity(),
				new SFOnlineLoginListener() {

					@Override
					public void onLoginFailed(String reason, Object customParams) {
						Log.i(TAG, TAG + " onLoginFailed   " + reason);
					}

					@Override
					public void onLoginSuccess(SFOnlineUser userInfo,
							Object customParams) {

						// onlineUser is recorded only when helper exists. helper is assigned below,
						// before login() is called.
						if (helper != null) {
							helper.setOnlineUser(userInfo);
							onlineUser = userInfo;
						}

						loginSuccess();
						helper.setLogin(true);
						// Sends the same fixed role data to the SDK on each successful login.
						SFOnlineHelper.setRoleData(getActivity(), "1", "李明",
								"2", "1", "易接");
						Log.i(TAG, TAG + " onLoginSuccess   " + userInfo);
					}

					@Override
					public void onLogout(Object customParams) {

						// On an SDK logout, native code gets turnAccount/success 200 ms later on a
						// Timer thread, while a new SDK login starts at once.
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								Log.e(TAG, TAG + " sdkLogout!");
								GarrerenJNIHelper._excuteCFunc("turnAccount", "success");
							}
						}, 200L);

						SFOnlineHelper.login(ShenXian.this, "Login");
					}

				});
		// helper is assigned after the listener is registered but before login starts, so the
		// success callback finds it set.
		helper = LoginHelper.instance();
		SFOnlineHelper.login(getActivity(), "Login");

	}

	@Override
	protected void sdkPay(String order) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(order);

			// order is a JSON string such as {"money":"600","productName":"...","orderID":"..."}.
			// money is parsed with Integer.valueOf, so a value like 6.5 throws
			// NumberFormatException, and the JSONException catch does not handle it.
			SFOnlineHelper.pay(ShenXian.this, Integer.valueOf(jsonObject
					.getString("money")), jsonObject
					.getString("productName"), 1, jsonObject
					.getString("orderID"), NOTIFY_URL,
					new SFOnlinePayResultListener() {

						@Override
						public void onFailed(String message) {
							Log.d(TAG, TAG + " payFailed ");
						}

						@Override
						public void onOderNo(String orderNo) {
							LoginHelper.showMessage("订单号:" + orderNo, getActivity());
							Log.d(TAG, TAG + " payonOderNo " + orderNo);
						}

						@Override
						public void onSuccess(String message) {
							Log.d(TAG, TAG + " paySuccess ");
						}

					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 触发游戏退出 */
	public void tryExit() {

		// The SDK chooses how the game exits. If the SDK has its own exit screen, onSDKExit
		// reports the user's choice; otherwise onNoExiterProvide shows the local confirm dialog.
		SFOnlineHelper.exit(ShenXian.this, new SFOnlineExitListener() {

			@Override
			public void onNoExiterProvide() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ShenXian.this); // 先得到构造器
				builder.setTitle("提示"); // 设置标题
				builder.setMessage("您确定要退出吗？"); // 设置内容
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 设置确定按钮
						dialog.dismiss();
						// Confirming finishes the activity and then ends the process.
						ShenXian.this.finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
						ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						manager.killBackgroundProcesses(getPackageName());
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			}

			@Override
			public void onSDKExit(boolean exit) {
				// When exit is false, the game keeps running.
				if (exit) {
					ShenXian.this.finish();
					System.exit(0);
				}
			}
		});
	}

	@Override
	protected void turnAccount() {
		// Clears the stored user and marks the helper logged out, then restarts SDK login 200 ms
		// later on the helper's handler.
		Log.e(TAG, TAG + " sdkLogout!");

		if (helper != null) {
			helper.setOnlineUser(null);
			helper.setLogin(false);
			helper.getHandler(getActivity()).postDelayed(new Runnable() {

						@Override
						public void run() {
							Log.e(TAG, "sdklogout in postAtTime");
							SFOnlineHelper.login(getActivity(), "Login");
						}
					}, 200);
		}
	}

	@Override
	protected void upInfo(String order) {
		try {
			// Renames the game's fields to the SDK's, for example roleID to roleId and serverName
			// to zoneName. zoneId, partyName and the two time fields are fixed values.
			JSONObject jsonObject = new JSONObject(order);
			JSONObject jsonDataObject = new JSONObject();
			jsonDataObject.put("roleId", jsonObject.getString("roleID"));
			jsonDataObject.put("roleName", jsonObject.getString("roleName"));
			jsonDataObject.put("roleLevel", jsonObject.getString("roleLevel"));
			jsonDataObject.put("zoneId", "1");
			jsonDataObject
					.put("zoneName", jsonObject.getString("serverName"));
			jsonDataObject
					.put("balance", jsonObject.getString("rolebalance"));
			jsonDataObject.put("vip", jsonObject.getString("rolevip"));
			jsonDataObject.put("partyName", "无帮派");
			jsonDataObject.put("roleCTime", "21322222");
			jsonDataObject.put("roleLevelMTime", "54456556");

			// type picks the SDK event: 0 sends enterServer, 1 sends levelup and 2 sends
			// createrole. Any other value sends nothing. A missing key throws, and the catch below
			// only logs it.
			if ("0".equals(jsonObject.getString("type"))) {
				SFOnlineHelper.setData(mContext, "enterServer",
						jsonDataObject.toString());
			}
			if ("2".equals(jsonObject.getString("type"))) {
				SFOnlineHelper.setData(mContext, "createrole",
						jsonDataObject.toString());
			}
			if ("1".equals(jsonObject.getString("type"))) {
				SFOnlineHelper.setData(mContext, "levelup",
						jsonDataObject.toString());
			}

		} catch (Exception e) {
			Log.d(TAG, "josn=erro");
		}
	}


}
