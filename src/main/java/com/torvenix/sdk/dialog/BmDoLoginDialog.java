/*
 * Shows a "logging in as …" dialog, waits two seconds so the user can still switch accounts, then
 * posts the saved name and password to the login API. On success it reads a token and auth, starts
 * a separate user-info fetch, saves the credentials through Current and Account, and then checks
 * the account by name. That check sends the token and UID to the listener, shows the float view,
 * and opens either an ad dialog or a bind-phone dialog. Every failure, a cancel, or the
 * switch-account button goes through showLoginDialog, which opens the plain login dialog and
 * dismisses this one.
 */
package com.torvenix.sdk.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmLoginApi;
import com.torvenix.sdk.api.BmLogoutApi;
import com.torvenix.sdk.api.BmNameOrTelApi;
import com.torvenix.sdk.api.BmTokenApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.MyToast;
import com.torvenix.sdk.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录弹窗
 */
public class BmDoLoginDialog extends BaseDialog {
	/**
	 * 登录接口
	 */
	private BmLoginApi bmLoginApi;

	/**
	 * 用户名或电话验证接口
	 */
	private BmNameOrTelApi bmNameOrTelApi;

	/**
	 * 通过token获取用户信息接口
	 */
	private BmTokenApi bmTokenApi;

	/**
	 * 提示登录中,并等待两秒
	 */
	private Handler handler = new Handler();

	/**
	 * 右下角"切换账号"按钮
	 */
	private TextView switchAccountButton;

	/**
	 * 登录的用户名
	 */
	private TextView loginLabelText;

	/**
	 * 回调
	 */
	private CallbackListener callbackListener;

	/**
	 * 用户名
	 */
	private String userName;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 注销,并返回到登录弹窗
	 */
	private BmLogoutApi bmLogoutApi;

	/**
	 * The constructor registers this receiver and dismiss unregisters it. It closes the dialog
	 * when a close-system-dialogs broadcast has the reason "homekey". The reason "recentapps" is
	 * matched but does nothing.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// TextUtils.equals accepts a null reason and returns false, so a broadcast without
				// a reason changes nothing.
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 表示按了home键,程序到了后台
					if (isShowing()) {
						dismiss();
					}
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 表示长按home键,显示最近使用的程序列表
				}
			}
		}
	};

	/**
	 * 登录弹窗构造方法
	 * 
	 * @param context
	 *            传入一个Activity或Service的Context
	 * @param account
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param listener
	 *            登录回调
	 */
	public BmDoLoginDialog(final Context context, String account, String pwd,
			CallbackListener listener) {
		// The same listener is passed to the base class and also kept in callbackListener, because
		// every follow-up dialog receives it.
		super(context, listener);
		userName = account;
		password = pwd;
		callbackListener = listener;
		setContentView(ResourceUtils.getLayoutId("bm_do_login"));
		
		// The receiver is registered on the given context but unregistered through mContext in
		// dismiss, so both must refer to the same context for the unregister to match.
		context.registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Passing null removes every pending callback, including the delayed login runnable. A
		// dismiss within the two seconds therefore means no login request is ever sent.
		handler.removeCallbacksAndMessages(null);// 取消尚未开始的登录(切换账号)
		
		mContext.unregisterReceiver(mHomeKeyEventReceiver);
		
		// Each shutdown has its own try, so an exception from the first (for example a
		// NullPointerException if initData never created the API) is only printed and does not
		// skip the second.
		try {
			bmLoginApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bmNameOrTelApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		// The label is a format string from the resources, with userName as its argument. It needs
		// findView to have already bound loginLabelText.
		loginLabelText.setText(mContext.getResources().getString(
				ResourceUtils
						.getStringId("bm_strings_login_progress_label"), userName));

		// The API objects are only created here. dismiss and the listeners use them, which is why
		// their shutdown calls are wrapped in try blocks.
		bmLoginApi = new BmLoginApi();
		bmNameOrTelApi = new BmNameOrTelApi();
		bmTokenApi = new BmTokenApi();
		bmLogoutApi = new BmLogoutApi();

		// 登录网络请求
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The switch button is hidden once the delayed request starts, so switching
				// accounts is only possible during the 2000 ms wait.
				switchAccountButton.setVisibility(View.INVISIBLE);
				bmLoginApi.doBmPost(mContext, userName, password,
						new AsyncHttpResponseHandler() {
							@Override
							protected void handleSuccessMessage(int statusCode,
									Header[] headers, String responseString) {
								super.handleSuccessMessage(statusCode, headers,
										responseString);
								// The expected response is {"status":1,"content":"…"}, where
								// content is itself a JSON string. It is parsed a second time to
								// read token and auth.
								try {
									JSONObject object = new JSONObject(
											responseString);
									if (object.getInt("status") == 1) {
										// 获取token,auth
										String content = object
												.getString("content");
										object = new JSONObject(content);
										String token = object.getString("token");
										String auth = object.getString("auth");
										
										// getUserInfo is asynchronous and its outcome is not
										// awaited. The saves and checkTel below run right away,
										// whatever it returns.
										getUserInfo(token, auth);
										
										// 保存auth,userName,passwd,token
										Current.addAuth(mContext, auth);
										Current.addUserInfo(mContext, token,
												userName, password);
										Account.addUser(mContext, userName,
												token);

										// The token only travels on into the result bundle. The
										// check itself is keyed by the userName field.
										checkTel(token);
									} else {
										// A status other than 1 shows the server's msg and returns
										// to the login dialog.
										Toast.makeText(mContext,
												object.getString("msg"),
												Toast.LENGTH_SHORT).show();
										showLoginDialog();
									}
								} catch (JSONException e) {
									// A missing key or bad JSON throws JSONException and shows the
									// generic network message. A NullPointerException is handled
									// the same way.
									Toast.makeText(
											mContext,
											"网络开小差了,请稍候再试",
											Toast.LENGTH_SHORT).show();
									showLoginDialog();
								} catch (NullPointerException e) {
									Toast.makeText(
											mContext,
											"网络开小差了,请稍候再试",
											Toast.LENGTH_SHORT).show();
									showLoginDialog();
								}
							}

							@Override
							protected void handleFailureMessage(
									Throwable error, String responseString) {
								// A transport failure also goes back to the login dialog.
								super.handleFailureMessage(error, responseString);
								Toast.makeText(mContext,
										"网络开小差了,请稍候再试",
										Toast.LENGTH_SHORT).show();
								showLoginDialog();
							}
						});
			}
		}, 2000);
	}
	
	/**
	 * 获取用户信息
	 * @param token		
	 * @param auth
	 */
	private void getUserInfo(final String token, String auth) {
		// If either value is empty, nothing is requested and previously saved user info is left as
		// it was.
		if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(auth)) {
			bmTokenApi.doBmPost(mContext, token, auth, new AsyncHttpResponseHandler() {
				
				@Override
				protected void handleSuccessMessage(int statusCode,
						Header[] headers, String responseString) {
					super.handleSuccessMessage(statusCode, headers, responseString);
					// Only code 200 with status 1 saves real data. Any other code, another status,
					// a parse error or a failure saves (0, "").
					if(statusCode==200) {
						try {
							JSONObject object = new JSONObject(responseString);
							if(object.getInt("status")==1) {
								String content = object.getString("content");
								object = new JSONObject(content);
								// These defaults apply when a key is missing. For example, content
								// {"tel":"x"} saves isChanged 0 and tel "x", then adds a user with
								// an empty name.
								int isChanged = 0;
								String tel = "";
								// This local userName hides the field, so addUser gets the
								// server's name, not the login name.
								String userName = "";
								if(object.has("updUsername")) {
									isChanged = object.getInt("updUsername");
								}
								if(object.has("tel")) {
									tel = object.getString("tel");
								}
								if(object.has("userName")) {
									userName = object.getString("userName");
								}
								
								// 保存用户信息	
								Current.saveUserInfo(mContext, isChanged, tel);
								// Current.addUser runs only when the server returned a non-empty
								// tel.
								if(!TextUtils.isEmpty(tel)) {
									Current.addUser(mContext, userName, token);
								}
								
							} else {
								Current.saveUserInfo(mContext, 0, "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Current.saveUserInfo(mContext, 0, "");
						} catch (NullPointerException e1) {
							e1.printStackTrace();
							Current.saveUserInfo(mContext, 0, "");
						}
					} else {
						Current.saveUserInfo(mContext, 0, "");
					}
				}
				
				@Override
				protected void handleFailureMessage(Throwable error, String responseString) {
					super.handleFailureMessage(error, responseString);
					Current.saveUserInfo(mContext, 0, "");
				}
			});
		}
	}

	/**
	 * 检测用户是否绑定手机 tel, token
	 */
	private void checkTel(final String token) {
		bmNameOrTelApi.doBmGet(mContext, userName,
				new AsyncHttpResponseHandler() {
					/**
					 * 网络获取数据失败
					 */
					@Override
					protected void handleFailureMessage(Throwable error,
							String responseString) {
						super.handleFailureMessage(error, responseString);
						Toast.makeText(mContext,
								"网络开小差了,请稍候再试",
								Toast.LENGTH_SHORT).show();
						showLoginDialog();
					}

					/**
					 * 网络获取数据成功
					 */
					@Override
					protected void handleSuccessMessage(int code,
							Header[] headers, String responseString) {
						super.handleSuccessMessage(code, headers, responseString);
						// Only 200 is parsed. Any other success code returns to the login dialog
						// with the generic message.
						switch (code) {
						case 200:
							try {
								JSONObject object = new JSONObject(
										responseString);
								if (object.getInt("status") == 1) {
									// 获取UID
									String content = object
											.getString("content");
									object = new JSONObject(content);
									// id stays 0 if the content has no "id", so the bundle then
									// carries UID 0 and saveID is never called.
									int id = 0;
									if (object.has("id")) {
										Current.saveID(mContext,
												object.getInt("id"));
										id = object.getInt("id");
									}

									// Toast欢迎
									MyToast toast = new MyToast(mContext,
											userName + ",欢迎回来!");
									toast.setGravity(Gravity.TOP);
									toast.show();

									// 构建Bundle
									Bundle bundle = new Bundle();
									bundle.putString("com.torvenix.sdk.TOKEN",
											token);
									bundle.putInt("com.torvenix.sdk.UID", id);
									// The flag is set before the listener is notified. The float
									// view is shown only when a listener exists, and any exception
									// from it is printed.
									BMApi.canShowFloatView = true;
									if (callbackListener != null) {
										callbackListener
												.onLoginSuccess(bundle);// 登录成功
										try {
											BMApi.showFloatView();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
									// 绑定过手机
									if (object.has("tel") && !TextUtils.isEmpty(object.getString("tel"))) {
										BmAdDialog bmAdDialog = new BmAdDialog(
												mContext, callbackListener);
										bmAdDialog.show();
									} else {
										BmNotBindTelYetDialog bmNotBindTelYetDialog = new BmNotBindTelYetDialog(
												mContext, callbackListener);
										bmNotBindTelYetDialog.show();
									}

									// 销毁该Dialog
									if (isShowing()) {
										// This dialog is dismissed only after the next dialog has
										// been shown.
										dismiss();
									}
								} else {
									// 登录失败
									Toast.makeText(mContext,
											object.getString("msg"),
											Toast.LENGTH_LONG).show();
									showLoginDialog();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showLoginDialog();
							} catch (NullPointerException ne) {
								showLoginDialog();
								Toast.makeText(mContext,
										"网络开小差了,请稍候再试",
										Toast.LENGTH_SHORT).show();
							}
							break;

						default:
							showLoginDialog();
							Toast.makeText(mContext,
									"网络开小差了,请稍候再试",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

				});
	}

	/**
	 * 显示登录弹窗
	 */
	private void showLoginDialog() {
		// The login dialog is shown first, and this one is dismissed only if it is still showing.
		// Through dismiss, this also cancels any pending delayed login.
		BmLoginDialog dialog = new BmLoginDialog(mContext, callbackListener);
		dialog.show();
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	protected void setListener() {
		switchAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏悬浮消息框提醒
				BMApi.hideFloatView();
				// Clearing the flag keeps the float view hidden until a later successful login
				// sets it back to true.
				BMApi.canShowFloatView = false;

				// 退出登录
				String token = Current.getToken(mContext);
				String auth = Current.getAuth(mContext);
				// The logout is sent only when both the stored token and auth are non-empty. Both
				// pass through DESUtils.reencrypt first, and the response is ignored by an empty
				// handler.
				if (!TextUtils.isEmpty(token)
						&& !TextUtils.isEmpty(auth)) {
					token = DESUtils.reencrypt(token);
					auth = DESUtils.reencrypt(auth);
					bmLogoutApi.doBmPost(mContext, token, auth,
							new AsyncHttpResponseHandler() {});
				}

				// Both clients are shut down before returning to the login dialog. Each exception
				// is only printed.
				try {
					bmLoginApi.getHttpClient().getConnectionManager()
							.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					bmNameOrTelApi.getHttpClient().getConnectionManager()
							.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}

				showLoginDialog();
			}
		});
		// 取消登录请求
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling shuts down only the login client here. The name-check client is shut
				// down by the dismiss reached through showLoginDialog.
				try {
					bmLoginApi.getHttpClient().getConnectionManager()
							.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showLoginDialog();
			}
		});
	}

	@Override
	protected void findView() {
		// The switch-account button is the view with id bm_loginDialog_status_message.
		switchAccountButton = (TextView) findViewById(ResourceUtils
				.getId("bm_loginDialog_status_message"));
		loginLabelText = (TextView) findViewById(ResourceUtils
				.getId("bm_loginDialog_user_label"));
	}
}
