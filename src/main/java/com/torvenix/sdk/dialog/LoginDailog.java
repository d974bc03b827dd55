/*
 * Shows the account login dialog and runs three login paths: a typed username and password, a
 * saved token or saved credentials read back from Current, and a server quick registration that
 * logs in with the new account. Each constructor picks a layout and either pre-fills the fields or
 * starts a login. autoLoginWait posts to handlerTask after three seconds, and the shared static
 * typeId decides whether that post logs in or is ignored after "switch account". The response
 * handlers in doLogin, QpLogin and quickLogin store the account in Current and Account, refresh
 * the list, report a Bundle to callbackListener.onLoginSuccess and dismiss. Cancelling shuts down
 * both HTTP clients and reports error 513.
 */
package com.torvenix.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvenix.sdk.BMError;
import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.adapter.AccountAdapter;
import com.torvenix.sdk.api.LoginApi;
import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.model.base.Base;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.share.Info;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.GameBoxUtil;
import com.torvenix.sdk.utils.JSON;
import com.torvenix.sdk.utils.LognImageUtil;
import com.torvenix.sdk.utils.MyToast;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SubmiteTaskUtil;
import com.torvenix.sdk.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 登陆页面
 */
public class LoginDailog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	public Context context;
	public static final String FEAK_PASSWORD = "bm_feakpassword";

	private LoginApi loginApi;
	private BaseApi simpleApi;

	private ImageView mImage_title_logo;// 大按帐号图标
	private EditText mUserNameView;// 用户名
	private EditText mPasswordView;// 密码
	private TextView mUserNameget;// 自动登陆时账号
	private View mLoginFormView;// 登录表单
	private View mLoginStatusView;// 登录状态前视图
	private TextView mLoginStatusMessageView;// 登录状态信息
	/**
	 * Set to System.currentTimeMillis() when the user switches account and when QpLogin succeeds;
	 * it is public static, so the value outlives any one dialog.
	 */
	public static long lTime = 0;
	private ListView accountList;// 用户列表
	private AccountAdapter adapter;// 用户适配器
	private ProgressBar mProgressBar, bm_login_act_login_progress;
	private TextView  bm_login_replace_reg_tv;
	
	/**
	 * Holds the parsed reply of the latest doLogin request; the other handlers keep their reply in
	 * a local variable instead.
	 */
	private Base base;
	private String mUserName;
	private String mPassword;
	private static final String QUICK_REG_KEY = "YOUR_QUICK_REG_KEY";
	private static int gmTimeInt = 0;

	// 子线程自动登录
	public static Thread thread;
	// 自动登录状态常量
	private static int gameId;
	/**
	 * The message code autoLoginWait posts. It starts as HANDLER_AOTULOGIN_START, is set to
	 * HANDLER_AOTULOGIN_STOP by "switch account", and goes back to START ten seconds later. It is
	 * static, so a later dialog instance sees the value too.
	 */
	private static int typeId = 2;
	private static int HANDLER_AOTULOGIN_START = 2;
	private static int HANDLER_AOTULOGIN_STOP = 3;
	/**
	 * Message code that makes handlerTask clear the username error and dismiss the dialog;
	 * getRegisterDailog sends it before asking for registration tasks.
	 */
	public static int REGISTER = 6;

	// 自动登录处理器
	@SuppressLint("HandlerLeak")
	Handler handlerTask = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The isShowing() check skips the delayed auto-login if the dialog was closed during
			// the three-second wait. A STOP message only logs a line, so switching account within
			// three seconds prevents the login.
			if (msg.what == HANDLER_AOTULOGIN_START && isShowing()) {// 等待中取消了弹窗则不再登录
				doLogin();
			}
			if (msg.what == HANDLER_AOTULOGIN_STOP) {
				System.err.println("切换帐号取消自动登录！");
			}
			if (msg.what == REGISTER) {
				// The username focus and error are cleared before dismiss, so no error popup stays
				// attached to a view that is leaving the screen.
				mUserNameView.clearFocus();
				mUserNameView.setError(null);
				dismiss();
			}
		}
	};

	/**
	 * 构造方法
	 * @param context 当前活动上下文
	 * @param cancelListener 取消监听器
	 * @param account 帐号
	 */
	public LoginDailog(Activity context, CallbackListener cancelListener, String account) {
		super(context, cancelListener);
		this.context = context;
		// The account argument must not be null, because equals is called on it. Coming back from
		// registration pre-fills the decrypted saved user; every other call starts with an empty
		// name.
		this.mUserName = account.equals(RegisterDailog.GO_BACK) ? DESUtils.reencrypt(Current.getUser(context)) : "";
		this.loginApi = new LoginApi();
		this.simpleApi = new BaseApi();

		// 自动登陆
		if (Current.getToken(context).isEmpty()
				&& (DESUtils.reencrypt(Current.getUser(context)).isEmpty() || DESUtils.reencrypt(Current.getPassWord(context)).isEmpty())
				|| account == RegisterDailog.GO_BACK) {
			// The manual form is shown when there is no saved token and either saved credential is
			// missing, or when the caller passed RegisterDailog.GO_BACK itself. Otherwise the
			// auto-login layout shows the saved account and a delayed login starts. The view
			// fields are used right after setContentView, so they must already be bound by then.
			setContentView(ResourceUtils.getLayoutId("bm_layout_act_login"));
		} else {
			setContentView(ResourceUtils.getLayoutId("bm_layout_act_autologin"));
			mUserNameget.setText("帐号：" + DESUtils.reencrypt(Current.getUser(context)));
			autoLoginWait();
		}

		// Cancelling stops both HTTP clients so no late response reaches a closed dialog. Shutdown
		// errors are ignored, so the 513 "cancel login" error is always delivered to the listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					loginApi.getHttpClient().getConnectionManager().shutdown();
				} catch (Exception e) {
				}
				try {
					simpleApi.getHttpClient().getConnectionManager().shutdown();
				} catch (Exception e) {
				}
				BMError error = new BMError(513, "取消登陆");
				cancelListener.onLoginError(error);
			}
		});
	}
	
	/**
	 * 构造方法
	 * @param context 当前活动上下文
	 * @param cancelListener 取消监听器
	 * @param userName 用户名
	 * @param gameID 游戏ID
	 */
	public LoginDailog(Activity context, CallbackListener cancelListener, String userName, int gameID) {
		super(context, cancelListener);
		this.context = context;
		this.mUserName = userName;
		this.loginApi = new LoginApi();
		this.simpleApi = new BaseApi();
		// gameId is static, so the last constructed dialog's game id is the one every instance
		// sees.
		LoginDailog.gameId = gameID;
		setContentView(ResourceUtils.getLayoutId("bm_layout_act_login"));
		// The fields are pre-filled only when a token and both decrypted credentials all exist;
		// otherwise the form stays empty for typing.
		if (!Current.getToken(context).isEmpty() && !DESUtils.reencrypt(Current.getUser(context)).isEmpty()
				&& !DESUtils.reencrypt(Current.getPassWord(context)).isEmpty()) {
			mUserNameView.setText(DESUtils.reencrypt(Current.getUser(context)));
			mPasswordView.setText(DESUtils.reencrypt(Current.getPassWord(context)));
		}
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					loginApi.getHttpClient().getConnectionManager().shutdown();
				} catch (Exception e) {
				}
				try {
					simpleApi.getHttpClient().getConnectionManager().shutdown();
				} catch (Exception e) {
				}
				BMError error = new BMError(513, "取消登陆");
				cancelListener.onLoginError(error);
			}
		});
	}

	/**
	 * 构造方法 适配大按
	 * @param context 当前活动上下文
	 * @param cancelListener 取消监听器
	 * @param userName 用户名
	 * @param password 密码
	 */
	public LoginDailog(Activity context, CallbackListener cancelListener, String userName, String password) {
		super(context, cancelListener);
		this.context = context;
		this.mUserName = userName;
		this.mPassword = password;
		this.loginApi = new LoginApi();
		this.simpleApi = new BaseApi();
		setContentView(ResourceUtils.getLayoutId("bm_layout_act_login"));

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					loginApi.getHttpClient().getConnectionManager().shutdown();
				} catch (Exception e) {
				}
				try {
					simpleApi.getHttpClient().getConnectionManager().shutdown();
				} catch (Exception e) {
				}
				BMError error = new BMError(513, "取消登陆");
				cancelListener.onLoginError(error);
			}
		});
		// When both values are given they go into the fields and a login starts at once, but only
		// if attemptLogin accepts them. attemptLogin reads them back from the views, so a
		// five-character password shows an error and no request is sent.
		if (mUserName != null && mPassword != null) {
            mUserNameView.setText(mUserName);
            mPasswordView.setText(mPassword);
            if (attemptLogin()) {
                doLogin();
            }
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

		// The account-choice toggle is hidden when no account has been saved, because the list
		// would be empty.
		if (Account.getUsers(context).size() == 0) {
			findViewById(ResourceUtils.getId("bm_login_choice_button")).setVisibility(View.GONE);
		}
		adapter = new AccountAdapter(context);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a saved account fills the username. The password is filled only when
				// that account is the one stored in Current, because other saved accounts keep
				// only a token. Unchecking the toggle then hides the list.
				mUserNameView.setText(adapter.getItem(position).getUserName());
				if (adapter.getItem(position).getUserName().equals(DESUtils.reencrypt(Current.getUser(context)))) {
					mPasswordView.setText(DESUtils.reencrypt(Current.getPassWord(context)));
				} else {
					mPasswordView.setText("");
				}
				((ToggleButton) findViewById(ResourceUtils.getId("bm_login_choice_button"))).setChecked(false);
			}
		});
		if (mUserName != null) {
			mUserNameView.setText(mUserName);
		}
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {

		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Both the custom IME action id and IME_NULL (a hardware Enter key) submit the
				// form; returning true consumes the event so the editor does nothing more with it.
				if (id == ResourceUtils.getId("bm_strings_ime_login") || id == EditorInfo.IME_NULL) {
					if (attemptLogin()) {
						doLogin();
					}
					return true;
				}
				return false;
			}
		});

		findViewById(ResourceUtils.getId("bm_login_do_button")).setOnClickListener(this);//登陆
		findViewById(ResourceUtils.getId("bm_login_to_reg_button")).setOnClickListener(this);//注册
		View quickRegButton = findViewById(ResourceUtils.getId("bm_login_quick_reg_button"));
		// The quick-registration button and the switch-account label exist only in some layouts,
		// so they are null-checked before listeners are attached.
		if (quickRegButton != null) {
			quickRegButton.setOnClickListener(this);//快速登陆
		}
		if (bm_login_replace_reg_tv != null) {
			bm_login_replace_reg_tv.setOnClickListener(this);//切换帐号
		}
		((ToggleButton) findViewById(ResourceUtils.getId("bm_login_choice_button"))).setOnCheckedChangeListener(this);
	}

	/**
	 * 绑定视图
	 */
	@Override
	protected void findView() {
		// 自动登陆控件
		mUserNameget = (TextView) findViewById(ResourceUtils.getId("bm_login_user_label"));// 用户名
		bm_login_replace_reg_tv = (TextView) findViewById(ResourceUtils.getId("bm_login_replace_reg_tv"));// 切换帐号

		// 用户登陆
		mUserNameView = (EditText) findViewById(ResourceUtils.getId("bm_login_username_textview"));
		mPasswordView = (EditText) findViewById(ResourceUtils.getId("bm_login_password_editText"));
		mLoginFormView = findViewById(ResourceUtils.getId("bm_login_form"));
		mLoginStatusView = findViewById(ResourceUtils.getId("bm_login_status"));
		mLoginStatusMessageView = (TextView) findViewById(ResourceUtils.getId("bm_login_status_message"));

		accountList = (ListView) findViewById(ResourceUtils.getId("bm_login_account_listView"));
		mImage_title_logo = (ImageView) findViewById(ResourceUtils.getId("bm_image_title_logo"));
		mProgressBar = (ProgressBar) findViewById(ResourceUtils.getId("bm_progressBar"));

		// 适配
		mImage_title_logo.setImageResource(LognImageUtil.getImageID());
		// The logo image and the spinner drawable come from LognImageUtil, so the branding is
		// chosen at run time rather than in the layout.
		mProgressBar.setIndeterminateDrawable(context.getResources().getDrawable(LognImageUtil.getProgressLogn()));

		mUserNameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the username also clears the password, so a password cannot be left
				// paired with an empty or different name. Any text change unchecks the toggle,
				// which hides an open account list.
				if (s == null || s.length() == 0) {
					mPasswordView.setText("");
				}
				((ToggleButton) findViewById(ResourceUtils.getId("bm_login_choice_button"))).setChecked(false);
			}
		});
	}

	/**
	 * 监听触发
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getId("bm_login_do_button")) {// 登陆
			if (attemptLogin()) {
				doLogin();
			}
		} else if (v.getId() == ResourceUtils.getId("bm_login_quick_reg_button")) { // 快速登陆
			quickLogin();
		} else if (v.getId() == ResourceUtils.getId("bm_login_to_reg_button")) {// 注册
			getRegisterDailog();
		} else if (v.getId() == ResourceUtils.getId("bm_login_forget_pwd_textView")) {
			Bundle params = new Bundle();
			params.putInt("platformId", GameBoxUtil.platformId);
		} else if (v.getId() == ResourceUtils.getId("bm_login_back")) {// 回退
		} else if (v.getId() == ResourceUtils.getId("bm_login_replace_reg_tv")) {// 切换帐号

			// Switching account sets typeId to STOP, so the pending three-second auto-login
			// message becomes a no-op. The manual form is shown with the saved username and an
			// empty password, and a background thread sets typeId back to START after ten seconds.
			typeId = HANDLER_AOTULOGIN_STOP;
			setContentView(ResourceUtils.getLayoutId("bm_layout_act_login"));
			mUserNameView.setText(DESUtils.reencrypt(Current.getUser(context)));
			mPasswordView.setText("");
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(10 * 1000);
						typeId = HANDLER_AOTULOGIN_START;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}).start();
			lTime = System.currentTimeMillis();
		}
	}

	/**
	 * 判断帐号密码是否有效
	 */
	public boolean attemptLogin() {
		// Validation order decides the focus. Password checks run first, and the username check
		// runs last, so its view wins the focus. Example: an empty name with the password "abc"
		// marks both fields, focuses the username and returns false.
		boolean cancel = false;
		View focusView = null;

		mUserNameView.setError(null);
		mPasswordView.setError(null);
		// The trimmed-free text is stored in mUserName and mPassword here, and doLogin reads the
		// views again anyway.
		mUserName = mUserNameView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(context.getString(ResourceUtils.getStringId("bm_strings_error_field_required")));
			focusView = mPasswordView;
			cancel = true;
		} else if (mPassword.length() < 6) {
			mPasswordView.setError(context.getString(ResourceUtils.getStringId("bm_strings_error_invalid_short_password")));
			focusView = mPasswordView;
			cancel = true;
		} else if (mPassword.length() > 30) {
			mPasswordView.setError(context.getString(ResourceUtils.getStringId("bm_strings_error_invalid_long_password")));
			focusView = mPasswordView;
			cancel = true;
		}
		if (TextUtils.isEmpty(mUserName)) {
			mUserNameView.setError(context.getString(ResourceUtils.getStringId("bm_strings_error_field_required")));
			focusView = mUserNameView;
			cancel = true;
		}
		if (cancel) {
			focusView.setFocusable(true);
			focusView.setFocusableInTouchMode(true);
			focusView.requestFocus();
		}

		return !cancel;
	}

	/**
	 * 页面展示
	 * @param show
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On API 13 and later both views are made visible first, so the alpha fade can be seen.
		// Each view is set to GONE only when its animation ends. Older devices simply swap
		// visibility with no animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
			mLoginStatusView.setVisibility(View.VISIBLE);
			mLoginStatusView.animate()
					.setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});

			mLoginFormView.setVisibility(View.VISIBLE);
			mLoginFormView.animate()
					.setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});
		} else {
			mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 快速登陆
	 */
	protected void quickLogin() {
		mUserNameView.setError(null);
		mPasswordView.setError(null);
		mUserName = mUserNameView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		RequestParams requestParams = new RequestParams();

		// The request is signed with the MD5 of the current milliseconds followed by
		// QUICK_REG_KEY, and the same time value is sent next to it.
		String time = String.valueOf(System.currentTimeMillis());
		String timeByMD5 = Utils.md5hash(time + QUICK_REG_KEY);
		requestParams.put("time", time);
		requestParams.put("sign", timeByMD5);

		simpleApi.qpGet(context, "http://pay.gamesdk.example/sdktest-fastregUser", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				mLoginStatusMessageView.setText(ResourceUtils.getStringId("bm_strings_register_progress_label"));
				showProgress(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				showProgress(false);
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				Base base = BMError.checkForError(context, responseBody);
				if (base != null) {
					// Any code other than "1" shows the server's message. A "1" reply without data
					// shows an error toast and stores nothing.
					if (!base.getCode().equals("1")) {
						Toast.makeText(context, base.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, ResourceUtils.getStringId("bm_strings_register_succeed"), Toast.LENGTH_LONG).show();
						if (base.getData() == null) {
							Toast.makeText(context, ResourceUtils.getStringId("bm_strings_get_info_failed"), Toast.LENGTH_SHORT).show();
						} else {
							mUserNameView.setError(null);
							mPasswordView.setError(null);
							mUserNameView.setText(base.getData().getUserName());
							Current.addUser(context, base.getData().getUserName(), base.getData().getToken());
							// The quick-registered account is saved with its token in both stores,
							// the list is refreshed, and the same Bundle keys as a normal login
							// are reported before dismiss.
							Account.addUser(context, base.getData().getUserName(), base.getData().getToken(), true);
							adapter.notifyDataSetChanged();
							Bundle bundle = new Bundle();
							bundle.putString("com.torvenix.sdk.TOKEN", base.getData().getToken());
							bundle.putString("com.torvenix.sdk.userName", base.getData().getUserName());
							bundle.putString("com.torvenix.sdk.niceName", base.getData().getNiceName());
							bundle.putString("com.torvenix.sdk.createdTime", base.getData().getCreatedTime());
							bundle.putString("com.torvenix.sdk.activeTime", base.getData().getActiveTime());
							bundle.putString("com.torvenix.sdk.UID", base.getData().getUid());
							MyToast.show(context, base.getData().getUserName() + " 欢迎回来");
							callbackListener.onLoginSuccess(bundle);
							dismiss();
							// 弹出提示窗口
							if ((base.getData().getMobile() == null || base.getData().getMobile().length() == 0)
									&& Info.ifRemember(context, base.getData().getUid())) {
								showNoticeMobileDialog();
							}
						}
					}
				}
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				Toast.makeText(context, ResourceUtils.getStringId("bm_strings_error_network_disable"), Toast.LENGTH_LONG).show();
			}

		});
	}

	/**
	 * 登陆按钮
	 */
	@SuppressLint("NewApi")
	public void doLogin() {
		
		((ToggleButton) findViewById(ResourceUtils.getId("bm_login_choice_button"))).setChecked(false);
		// 登陆回调
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				mLoginStatusMessageView.setText(ResourceUtils.getStringId("bm_strings_login_progress_label"));
				showProgress(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				showProgress(false);
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				Toast.makeText(context, ResourceUtils.getStringId("bm_strings_error_network_disable"), Toast.LENGTH_LONG).show();
				mPasswordView.setText("");
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
			
				super.handleSuccessMessage(statusCode, headers, responseBody);
				base = BMError.checkForError(context, responseBody);
				if (base != null) {
					
					// Code -2 clears and focuses the password, and -4 clears and focuses the
					// username; both leave the dialog open for another try.
					if (base.getCode().equals("-2")) {// 用户名密码错误
						mPasswordView.setFocusable(true);
						mPasswordView.setFocusableInTouchMode(true);
						mPasswordView.requestFocus();
						mPasswordView.setText("");
						mPasswordView.setError(context.getString(ResourceUtils.getStringId("bm_strings_error_incorrect_password")));
					} else if (base.getCode().equals("-4")) {// 用户不存在
						mUserNameView.setFocusable(true);
						mUserNameView.setFocusableInTouchMode(true);
						mUserNameView.requestFocus();
						mUserNameView.setText("");
						mUserNameView.setError(context.getString(ResourceUtils.getStringId("bm_strings_error_user_no_exist")));
					} else if (base.getCode().equals("-5")) {// 账号对应游客
						mUserNameView.setText(mUserName);
						mPasswordView.setText("");
						adapter.notifyDataSetChanged();
						// 请注册和登陆账号,同步到游客
						QpLogin();
						
					} else if (base.getData() == null) {// 登陆异常
						QpLogin();
						
					} else {
						// On success the typed password is stored along with the returned token
						// and user name, which lets the next dialog pre-fill it or auto-login.
						Current.addUserInfo(context, base.getData().getToken(), base.getData().getUserName(), mPassword);
						Account.addUser(context, base.getData().getUserName(), base.getData().getToken());
						adapter.notifyDataSetChanged();
						Bundle bundle = new Bundle();
						bundle.putString("com.torvenix.sdk.TOKEN", base.getData().getToken());
						bundle.putString("com.torvenix.sdk.userName", base.getData().getUserName());
						bundle.putString("com.torvenix.sdk.niceName", base.getData().getNiceName());
						bundle.putString("com.torvenix.sdk.createdTime", base.getData().getCreatedTime());
						bundle.putString("com.torvenix.sdk.activeTime", base.getData().getActiveTime());
						bundle.putString("com.torvenix.sdk.UID", base.getData().getUid());
						callbackListener.onLoginSuccess(bundle);
						dismiss();
						Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		
		// When both fields are empty, the saved credentials are used if both exist; otherwise both
		// become "" and a token login follows. Example: a saved user with no saved password gives
		// mUserName = "" and mPassword = "", so the saved token is sent.
		if (mUserNameView.getText().toString().equals("") && mPasswordView.getText().toString().equals("")) {
			
			if ((!TextUtils.isEmpty(DESUtils.reencrypt(Current.getUser(context))))
					&& (!TextUtils.isEmpty(DESUtils.reencrypt(Current.getPassWord(context))))) {
				mUserName = DESUtils.reencrypt(Current.getUser(context));
				mPassword = DESUtils.reencrypt(Current.getPassWord(context));
			} else {
				mUserName = "";
				mPassword = "";
			}
		} else {
			mUserName = mUserNameView.getText().toString();
			mPassword = mPasswordView.getText().toString();
		}

		// A login with username and password is sent only when both are non-empty; in every other
		// case the decrypted saved token is sent.
		if (mUserName.equals("") || mPassword.equals("")) {
			loginApi.qpGet(context, DESUtils.reencrypt(Current.getToken(context)), handler);
		} else {
			loginApi.qpGet(context, mUserName, mPassword, handler);
		}
	}

	/**
	 * 登陆等待
	 */
	private void autoLoginWait() {

		// The wait runs on a separate thread so the UI is not blocked. After three seconds it
		// posts the current typeId to handlerTask, which does the login on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3 * 1000);
					Message message = new Message();
					message.what = typeId;
					handlerTask.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}).start();
	}

	private void showNoticeMobileDialog() {

	}

	/**
	 * 选帐号按钮（多个帐号终端）
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == ResourceUtils.getId("bm_login_choice_button")) {
			// The list visibility is flipped from whether it is shown now, not from isChecked.
			// Because of this, setChecked(false) elsewhere hides the list only when the toggle was
			// checked before.
			accountList.setVisibility(accountList.isShown() ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 直接登陆
	 */
	private void QpLogin() {
		
		// 登陆回调
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			// This handler shows no progress view; only the failure toast and the result branches
			// below are visible to the user.
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				Toast.makeText(context, "网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				Base base = BMError.checkForError(context, responseBody);
				if (base != null) {

					// Success stores the account, reports the login, dismisses and stamps lTime.
					// Code -2 and every other outcome, including an unparsable reply, go to
					// getLogout with the matching message.
					if (base.getCode().equals("1")) {// 成功

						Current.addUser(context, base.getData().getUserName(), base.getData().getToken());
						Account.addUser(context, base.getData().getUserName(), base.getData().getToken());
						Bundle bundle = new Bundle();
						bundle.putString("com.torvenix.sdk.TOKEN", base.getData().getToken());
						bundle.putString("com.torvenix.sdk.userName", base.getData().getUserName());
						bundle.putString("com.torvenix.sdk.niceName", base.getData().getNiceName());
						bundle.putString("com.torvenix.sdk.createdTime", base.getData().getCreatedTime());
						bundle.putString("com.torvenix.sdk.activeTime", base.getData().getActiveTime());
						bundle.putString("com.torvenix.sdk.UID", base.getData().getUid());
						adapter.notifyDataSetChanged();
						callbackListener.onLoginSuccess(bundle);
						dismiss();
						lTime = System.currentTimeMillis();
						MyToast.show(context, base.getData().getNiceName() + "欢迎回来");
						// 弹出提示窗口
						if (base.getData().getMobile().length() == 0 && Info.ifRemember(context, base.getData().getUid())) {
							showNoticeMobileDialog();
						}
					} else if (base.getCode().equals("-2")) {// 用户名密码错误
						getLogout(context, "用户名或密码错误!");
					} else {
						getLogout(context, "服务器异常，请稍后尝试!");
					}
				} else {
					getLogout(context, "服务器异常，请稍后尝试！");
				}
			}

		};
		// The credentials come from Current, decrypted, not from the fields, so this path works
		// even when the form is empty.
		loginApi.qpGet(context, DESUtils.reencrypt(Current.getUser(context)), DESUtils.reencrypt(Current.getPassWord(context)), handler);
	}

	/**
	 * 登出
	 * @param context
	 * @param msg 提示信息
	 */
	private void getLogout(Context context, String msg) {
		// The manual form is restored and the username is filled before the stored record is
		// removed, so the user can re-enter only the password. The saved user is then removed from
		// Current, Account and Info.
		setContentView(ResourceUtils.getLayoutId("bm_layout_act_login"));
		mUserNameView.setText(DESUtils.reencrypt(Current.getUser(context)));
		Current.deletCurrentUser(context, Current.getUser(context), Current.getPassWord(context));
		Account.deletToken(context, Current.getUser(context));
		Info.deletUser(context, Current.getUser(context));
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 注册页面
	 */
	private void getRegisterDailog() {

		// 获取注册任务
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				Toast.makeText(context, "未发现网络，请链接网络!", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);

				Base base = JSON.resultGameTime(responseBody);

				if (base.getCode().equals("1")) {// 成功
					Toast.makeText(context, base.getMsg(), Toast.LENGTH_SHORT).show();

				}
			}
		};
		
		// handlerTask dismisses this dialog before the registration-task request is sent. The
		// reply only shows a toast when its code is "1".
		handlerTask.sendEmptyMessage(REGISTER);
		RequestParams params = new RequestParams();
		params.put("platformid", "" + GameBoxUtil.platformId);
		loginApi.qpGetTask(context, params, handler, "http://pay.gamesdk.example/mission-getreg");
	}

	/**
	 * 提交任务
	 */
	private void GoTask() {

		// 获取用户任务并逐个提交
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				Base base = JSON.getTask(responseBody);
				if (base != null) {
					if (base.getCode().equals("1")) {// 成功
						ArrayList<Integer> list = (ArrayList<Integer>) base.getData().getmTaskList();
						for (Integer task : list) {
							SubmiteTaskUtil.getInstance(context).onSubmiteId(task);
						}
					}
				}

			}
		};
		RequestParams params = new RequestParams();
		params.put("token", DESUtils.reencrypt(Current.getToken(context)));
		params.put("gameid", "" + gameId);

		loginApi.qpGetTask(context, params, handler, "http://pay.gamesdk.example/mission-getusermissionid");
	}

}
