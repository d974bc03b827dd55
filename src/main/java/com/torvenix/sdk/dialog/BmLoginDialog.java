/*
 * Shows the login form with saved credentials, a dropdown of stored accounts, a password
 * visibility toggle, and links to password recovery, phone registration and one-tap quick
 * registration. The constructor only inflates the layout and creates the quick register API. Views
 * are looked up in findView, filled in initData and wired in setListener; the last two read fields
 * that only findView assigns, so findView must run first. Each action either checks input and
 * opens the next dialog (BmDoLoginDialog, BmForgetPwdDialog, BmRegisterByPhoneDialog,
 * BmQuickLoginDialog), then dismisses this one, or runs the quick register request while
 * showProgress swaps the form for a status view. Dismissal also closes the account popup, and
 * cancelling shuts down the quick register connection.
 */
package com.torvenix.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.adapter.AccountAdapter;
import com.torvenix.sdk.api.BmQuickRegisterApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Dialog
 *
 */
public class BmLoginDialog extends BaseDialog implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {

	/**
	 * 用户名
	 */
	private EditText mInputUserNameEtx;
	/**
	 * 密码
	 */
	private EditText mInputPwdEtx;
	/**
	 * 忘记密码
	 */
	private TextView mForgetPwdTv;
	/**
	 * 一键快速注册
	 */
	private TextView mOnekeyRegisterTv;
	/**
	 * 登录
	 */
	private Button mLoginBtn;
	/**
	 * The form and status views are swapped by showProgress during quick registration.
	 */
	private View mLoginFormView;
	private View mLoginStatusView;
	/**
	 * 还没账号？马上注册
	 */
	private TextView mGoRegisterTv;
	// ************************************下拉框************************************
	private AccountAdapter adapter;
	/**
	 * Checking this toggle opens the account popup; unchecking it closes the popup.
	 */
	private ToggleButton mUserTb;
	private LinearLayout mInputUserLl;
	/**
	 * Created on first open and reused after that; dismiss closes it along with the dialog.
	 */
	private PopupWindow pw;
	private ListView accountList;
	private ToggleButton tbShowPwd;
	/**
	 * Tracks whether the password is shown. The toggle listener flips it instead of reading
	 * isChecked.
	 */
	private boolean isDisplayPwd;
	// ***************************************下拉框属性**********************

	/**
	 * 注册
	 */
	private BmQuickRegisterApi mQuickRegisterApi;// 快速注册api

	public BmLoginDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_dialog_login"));
		mQuickRegisterApi = new BmQuickRegisterApi();
	}

	@Override
	protected void initData() {
		// Prefill happens only when both a stored user and a stored password exist; each value is
		// passed through DESUtils.reencrypt before it is shown.
		if (!TextUtils.isEmpty(Current.getUser(mContext)) && !TextUtils.isEmpty(Current.getPassWord(mContext))) {
			mInputUserNameEtx.setText(DESUtils.reencrypt(Current.getUser(mContext)));
			mInputPwdEtx.setText(DESUtils.reencrypt(Current.getPassWord(mContext)));
		}

		// 下拉框的初始化
		adapter = new AccountAdapter(mContext);
		// 创建一个listview
		accountList = new ListView(mContext);
		// The list is built in code and later hosted by the PopupWindow created in setListener.
		accountList.setDividerHeight(0);
		accountList.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_dialog_bg2"));
		// 给listview加入适配器
		accountList.setAdapter(adapter);
		// listview的item点击事件接触发添加listener
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mInputUserNameEtx.setText(adapter.getItem(position).getUserName());
				// Picking the stored account restores its saved password. Any other account gets
				// an empty password field, so the previous password is not kept.
				if (adapter.getItem(position).getUserName().equals(DESUtils.reencrypt(Current.getUser(mContext)))) {
					mInputPwdEtx.setText(DESUtils.reencrypt(Current.getPassWord(mContext)));
				} else {
					mInputPwdEtx.setText("");
				}
				// Unchecking the toggle fires its listener, which closes the popup.
				mUserTb.setChecked(false);
			}
		});
	}

	@Override
	protected void setListener() {
		// Cancelling goes to onCancel below, which closes the quick register connection.
		setOnCancelListener(this);
		mForgetPwdTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BmForgetPwdDialog mForgetDialog = new BmForgetPwdDialog(mContext, callbackListener);
				if (!mForgetDialog.isShowing()) {
					mForgetDialog.show();
				}
				if (isShowing()) {
					dismiss();
				}
			}
		});

		// 显示或隐藏密码
		tbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 显示隐藏明文
				if (!isDisplayPwd) {
					mInputPwdEtx.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mInputPwdEtx.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				mInputPwdEtx.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = mInputPwdEtx.getText().toString();
				if (charSequence != null) {
					mInputPwdEtx.setSelection(charSequence.length());
				}
				isDisplayPwd = !isDisplayPwd;
			}
		});
		// 一键快速注册
		mOnekeyRegisterTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doQuickRegister(mContext);
			}
		});
		// 登录
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed, and the user name is checked first, so only one error
				// shows at a time.
				String userName = mInputUserNameEtx.getText().toString().trim();
				String pwd = mInputPwdEtx.getText().toString().trim();
				if (TextUtils.isEmpty(userName)) {
					mInputUserNameEtx.setError("用户名不能为空");
				} else if (TextUtils.isEmpty(pwd)) {
					mInputPwdEtx.setError("密码不能为空");
				} else {
					// The trimmed credentials and the callback pass to BmDoLoginDialog; this
					// dialog then closes.
					BmDoLoginDialog mDoLoginDialog = new BmDoLoginDialog(mContext, userName, pwd, callbackListener);
					mDoLoginDialog.show();
					dismiss();
				}
			}
		});
		// 马上注册
		mGoRegisterTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BmRegisterByPhoneDialog mByPhoneDialog = new BmRegisterByPhoneDialog(mContext, callbackListener);
				mByPhoneDialog.show();
				if (isShowing()) {
					dismiss();
				}
			}
		});

		// 切换账号
		mUserTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.getId() == ResourceUtils.getId("tb_dialogLogin_multiUser")) {
					if (isChecked) {
						if (pw == null) {
							// Built lazily on first open, because getWidth is 0 until layout. The
							// width is the container width minus 4 px, shown at x offset 2 so a 2
							// px margin is left on each side, and the height is 200 px. The popup
							// is not focusable, so the user name field keeps focus.
							pw = new PopupWindow(accountList, mInputUserLl.getWidth() - 4, 200);
							pw.setFocusable(false);
						}
						// 这里的yoff的值为负数，负数的绝对值等于阴影的高度
						pw.showAsDropDown(mInputUserLl, 2, -4);
					} else {
						if (pw != null) {
							pw.dismiss();
						}
					}
				}
			}
		});
		// 监听editText的文字变化
		mInputUserNameEtx.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the user name also clears the password. Any edit, including one from
				// picking an account, unchecks the toggle and closes the dropdown.
				if (s == null || s.length() == 0) {
					mInputPwdEtx.setText("");
				}
				mUserTb.setChecked(false);
			}
		});
	}

	private void doQuickRegister(final Context context) {
		// A fresh API object replaces the field on each call, so onCancel shuts down the most
		// recent request's connection.
		mQuickRegisterApi = new BmQuickRegisterApi();
		mQuickRegisterApi.doBmPost(context, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress(true);
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				// Non-200 codes end with no message; only a status 1 reply opens the quick login
				// dialog, and other statuses toast the server's msg.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						if (jsonObject.getInt("status") == 1) {
							String content = jsonObject.getString("content");
							// The content field is a JSON string, parsed again to read userName
							// and password.
							JSONObject obj = new JSONObject(content);
							String userName = obj.getString("userName");
							String pwd = obj.getString("password");
							// The returned credentials go to BmQuickLoginDialog, and then this
							// dialog closes.
							BmQuickLoginDialog mQuickLoginDialog = new BmQuickLoginDialog(mContext, userName, pwd, callbackListener);
							if (!mQuickLoginDialog.isShowing()) {
								mQuickLoginDialog.show();
							}
							if (isShowing()) {
								dismiss();
							}
						} else {
							Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Restores the form; unlike the forget password dialog, no button is disabled
				// during the request.
				showProgress(false);
			}
		});
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// Same cross-fade as the forget password dialog: fade on API 13 and above, instant swap
		// below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

			mLoginStatusView.setVisibility(View.VISIBLE);
			mLoginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});

			mLoginFormView.setVisibility(View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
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
	 * 通过ID获得组件
	 */
	@Override
	protected void findView() {
		mInputUserNameEtx = (EditText) findViewById(ResourceUtils.getId("et_dialogLogin_inputUserName"));
		mInputPwdEtx = (EditText) findViewById(ResourceUtils.getId("et_dialogLogin_inputPwd"));
		mForgetPwdTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogLogin_forgetPwd"));
		mOnekeyRegisterTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogLogin_quickLogin"));
		mLoginBtn = (Button) findViewById(ResourceUtils.getId("btn_dialogLogin_login"));
		mLoginStatusView = findViewById(ResourceUtils.getId("bm_loginDialog_status"));
		mLoginFormView = findViewById(ResourceUtils.getId("bm_loginDialog_form"));
		mGoRegisterTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogLogin_goRegister"));
		mUserTb = (ToggleButton) findViewById(ResourceUtils.getId("tb_dialogLogin_multiUser"));
		mInputUserLl = (LinearLayout) findViewById(ResourceUtils.getId("ll_dialogLogin_inputUserName"));
		tbShowPwd = (ToggleButton) findViewById(ResourceUtils.getId("tb_dialogLogin_showOrHidePwd"));
		// Html.fromHtml renders the two font tags, so the prompt and the register link appear in
		// two colors.
		mGoRegisterTv.setText(Html.fromHtml("<font color='#999999'>还没帐号？</font><font color = '#00b6ec'>马上注册</font>"));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The popup is a separate window anchored to this dialog, so it has to be closed here as
		// well.
		if (pw != null) {
			pw.dismiss();// 下拉框随弹窗关闭
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		try {
			// Any exception is ignored, so cancelling always completes even if no request is
			// running.
			mQuickRegisterApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
