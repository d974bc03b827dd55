/*
 * Drives phone-number sign-up in a dialog. The get-code button validates the number and asks the
 * server whether it already exists. Only for a new number does it request an SMS code and start a
 * 60-second countdown on the button. The next button validates all three fields and has the server
 * check the code; if the code is accepted, it posts the registration and then opens an auto-login
 * dialog with the same number and password. Each network step starts the next from its success
 * callback, and showProgress swaps the form and status views around the existence check and the
 * registration.
 */
package com.torvenix.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmCheckApi;
import com.torvenix.sdk.api.BmCheckExistsApi;
import com.torvenix.sdk.api.BmRegisterApi;
import com.torvenix.sdk.api.BmSend2MobileApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机快速注册
 * Bm_layout_dialog_register_by_phone
 */
public class BmRegisterByPhoneDialog extends BaseDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	private ToggleButton tbShowPwd;
	private Button btnGetId, btnNext;
	private EditText etInputId, etInputNum, etInputPwd;
	private TextView tvProtocol,tvSwitchUsername;
	/**
	 * Seconds left on the resend countdown. The handler decrements it before each redraw, so the
	 * first tick shows 59, and resets it to 60 once it reaches zero.
	 */
	private int countTime = 60;
	/**
	 * Tracks whether the password is shown in plain text. The toggle listener flips it after each
	 * change and never reads isChecked, so it must stay in step with the toggle.
	 */
	private boolean isDisplayPwd = false;
	/**
	 * The input form and the status view below are swapped by showProgress while a request runs:
	 * one fades out as the other fades in.
	 */
	private View mFormView;
	private View mStatusView;
	private TextView mGoLogin;

	/**
	 * 获取验证码
	 */
	private BmSend2MobileApi bmSend2MobileApi;
	/**
	 * 验证验证码
	 */
	private BmCheckApi bmCheckApi;
	/**
	 * 快速注册
	 */
	private BmRegisterApi bmRegisterApi;
	/**
	 * 验证手机号是否注册
	 */
	private BmCheckExistsApi bmCheckExistsApi;

	public BmRegisterByPhoneDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_register_by_phone"));
		// Registering this dialog as its own cancel and dismiss listener lets both paths stop the
		// countdown; cancel also shuts down the HTTP clients.
		setOnCancelListener(this);
		setOnDismissListener(this);
	}

	@Override
	protected void initData() {
		// One instance of each API per dialog; onCancel later shuts down each one's HTTP
		// connection manager.
		bmCheckApi = new BmCheckApi();
		bmSend2MobileApi = new BmSend2MobileApi();
		bmRegisterApi = new BmRegisterApi();
		bmCheckExistsApi = new BmCheckExistsApi();
	}

	@Override
	protected void setListener() {
		//已有账号，前往登录
		mGoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login dialog gets the same callback and is shown before this one is
				// dismissed.
				BmLoginDialog mBmDialogLogin = new BmLoginDialog(mContext,callbackListener);
				mBmDialogLogin.show();
				BmRegisterByPhoneDialog.this.dismiss();
			}
		});
		//显示或隐藏密码
		tbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Branches on the stored flag rather than isChecked: if the password is currently
				// hidden it is revealed, otherwise it is masked again.
				if (!isDisplayPwd) {
					etInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				etInputPwd.postInvalidate();
				String pwdStr = etInputPwd.getText().toString();
				if (pwdStr != null) {
					// Puts the cursor back at the end of the text after the transformation
					// changes.
					etInputPwd.setSelection(pwdStr.length());
				}
				isDisplayPwd = !isDisplayPwd;
				
			}
		});
		//获取验证码
		btnGetId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = etInputNum.getText().toString();
				// Only the phone number is needed here; checkUserInfo validates it and decides
				// whether a code is sent.
				checkUserInfo(tel);
			}
		});

		//下一步
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code check runs only when every field passes local validation, and
				// registration itself waits until the server accepts the code.
				if (checkRegister()) {
					checkIdentifyCode();
				}
			}
		});
		
		//用户服务协议
		tvProtocol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BmProtocolDialog bmProtocolDialog = new BmProtocolDialog(mContext, callbackListener);
				bmProtocolDialog.show();
			}
		});
		
		//切换注册方式
		tvSwitchUsername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BmRegisterByAccountDialog bmRegisterByAccountDialog = new BmRegisterByAccountDialog(mContext, callbackListener);
				bmRegisterByAccountDialog.show();
				// The isShowing guard skips dismiss when the dialog is already gone.
				if (isShowing()) {
					dismiss();
				}
			}
		});
		
	}

	@Override
	protected void findView() {
		// Each view is looked up by resource name through ResourceUtils, so these names must match
		// ids in the register-by-phone layout.
		etInputNum = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_edittext_inputnum"));
		etInputPwd = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_edittext_inputpwd"));
		tbShowPwd = (ToggleButton) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_iv_showpwd"));
		etInputId = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_edittext_inputid"));
		btnGetId = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_btn_getid"));
		tvProtocol = (TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_textview_protocol"));
		btnNext = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_btn_next"));
		tvSwitchUsername = (TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_textview_switch_usernaem"));
		mFormView = findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_inputview"));
		mStatusView = findViewById(ResourceUtils.getId("bm_register_status"));
		mGoLogin = (TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_phone_textview_switch_goLogin"));
	}

	/**
	 * 检测注册信息是否合法
	 * 
	 * @return true合法，false:不合法
	 */
	public boolean checkRegister() {
		// Each failed check clears check without returning early, so every bad field shows its own
		// error at once.
		boolean check = true;
		// 重置错误信息.
		etInputNum.setError(null);
		etInputPwd.setError(null);
		etInputId.setError(null);

		String telStr = etInputNum.getText().toString();
		String pwdStr = etInputPwd.getText().toString();
		String idStr = etInputId.getText().toString();

		if (TextUtils.isEmpty(telStr)) {
			etInputNum.setError("手机号不能为空");
			check = false;
		}

		// 当用户输入密码时：密码必须是8-16位英文字母（区分大小写）、数字、字符组合（不能是纯数字）
		if (TextUtils.isEmpty(pwdStr)) {
			etInputPwd.setError("密码不能为空");
			check = false;
		}

		if (TextUtils.isEmpty(idStr)) {
			etInputId.setError("验证码不能为空");
			check = false;
		}

		// 检查密码格式
		if (!isPwdMatches(pwdStr)) {
			etInputPwd.setError("密码必须是8-16位英文字母（区分大小写）、数字、字符组合（不能是纯数字）");
			check = false;
		}

		return check;
	}

	/**
	 * 检测用户是否存在
	 * 
	 * @param tel
	 */
	public void checkUserInfo(final String tel) {
		// An invalid number stops here with an error on the field and no request.
		boolean isTel = checkPhone(tel);
		if (isTel) {
			// Asks the server whether the number exists, passing "tel" as the kind of value; the
			// form is hidden behind the status view for the duration of the request.
			bmCheckExistsApi.doBmGet(mContext, tel, "tel", new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
					showProgress(true);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					showProgress(false);
				}

				@Override
				protected void handleSuccessMessage(int statusCode, Header[] headers, String responseString) {
					super.handleSuccessMessage(statusCode, headers, responseString);

					// A non-200 status shows nothing at all.
					if (statusCode == 200) {
						try {
							JSONObject js = new JSONObject(responseString);
							// Any status other than 1 or 0 and any parse failure, including a
							// missing status key, all end in the same generic network toast.
							if (js.getInt("status") == 1) {// 用户未注册,则发送验证码

								getIdentifyCode(tel);

							} else if (js.getInt("status") == 0) {// 用户已注册,则进行跳转
								// The registered dialog offers login or another number, and this
								// one closes.
								BmRegisteredDialog mBmRegisteredDialog = new BmRegisteredDialog(mContext,callbackListener);
								mBmRegisteredDialog.show();
								BmRegisterByPhoneDialog.this.dismiss();
							} else {
								Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
						} catch (NullPointerException e) {
							Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				protected void handleFailureMessage(Throwable error, String content) {
					super.handleFailureMessage(error, content);
					
					Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param tel
	 */
	public void getIdentifyCode(String tel) {
		// The countdown starts and the button is disabled before the SMS request goes out, so both
		// happen even if sending fails.
		btnGetId.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg_gray"));
		// sendMessage queues the first tick with no delay, so the button reads 59s almost at once
		// and later ticks follow a second apart.
		handler.sendMessage(handler.obtainMessage());
		btnGetId.setEnabled(false);

		// Only a toast reports the outcome; the countdown keeps running either way.
		bmSend2MobileApi.doBmGet(mContext, tel, new AsyncHttpResponseHandler() {

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseString) {
				super.handleSuccessMessage(statusCode, headers, responseString);

				Toast.makeText(mContext, "验证码已成功发送至您的手机", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleFailureMessage(Throwable error, String content) {
				super.handleFailureMessage(error, content);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * 验证验证码
	 */
	public void checkIdentifyCode() {
		// The trimmed code is what the server checks and what doRegister receives.
		final String code = etInputId.getText().toString().trim();
		bmCheckApi.doBmGet(mContext, code, new AsyncHttpResponseHandler() {

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseString) {
				super.handleSuccessMessage(statusCode, headers, responseString);

				JSONObject jo;

				try {
					if (statusCode == 200) {
						jo = new JSONObject(responseString);
						// Any status other than 1 shows the server's msg text as it is.
						if (jo.getInt("status") == 1) { // 验证通过后，进行注册操作
							doRegister(code);
						} else {
							Toast.makeText(getContext(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			protected void handleFailureMessage(Throwable error, String content) {
				super.handleFailureMessage(error, content);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 进行手机快速注册
	 */
	public void doRegister(String code) {

		// Phone and password are read from the fields again at this point, so any edits made after
		// validation are what gets registered.
		final String tel = etInputNum.getText().toString();
		final String password = etInputPwd.getText().toString();

		bmRegisterApi.doBmPost(mContext, null, tel, password, code, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				showProgress(false);
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseString) {
				super.handleSuccessMessage(statusCode, headers, responseString);

				if (statusCode == 200) {
					try {
						JSONObject js = new JSONObject(responseString);
						if (js.getInt("status") == 1) {
							//自动登录
							BmDoLoginDialog mBmDoLoginDialog = new BmDoLoginDialog(mContext, tel, password,callbackListener);
							mBmDoLoginDialog.show();
							if (isShowing()) {
								dismiss();
							}
							
						} else {
							// A rejected registration shows the server's msg text and leaves the
							// form in place for another try.
							Toast.makeText(mContext, js.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
					} catch (NullPointerException e) {
						Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void handleFailureMessage(Throwable error, String content) {
				super.handleFailureMessage(error, content);
				
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Shows the progress UI and hides the form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Both views fade over the platform's short animation duration.
			int shortAnimTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

			// The status view is made visible before animating so a fade-in can be seen; when
			// hiding, it fades to transparent and the end listener then sets it GONE.
			mStatusView.setVisibility(View.VISIBLE);
			mStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});

			// The form mirrors the status view with the opposite alpha and the opposite final
			// visibility.
			mFormView.setVisibility(View.VISIBLE);
			mFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 验证手机号是否符合规则
	 * 
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: a 1, then a second and third digit from the listed groups,
		// then eight more digits. For example, 13812345678 matches, while 14612345678 fails
		// because 4 must be followed by 5 or 7.
		Pattern p = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[0-9])\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 验证密码长度是否符合规则
	 * 
	 * @param pwd
	 * @return
	 */
	public boolean isPwdMatches(String pwd) {
		// The negative lookahead rejects all-digit input, the digit lookahead needs at least one
		// digit, and .{8,16} bounds the length. For example, abcd1234 matches, 12345678 fails the
		// first lookahead, abcdefgh has no digit, and a1 is too short.
		Pattern p = Pattern.compile("^(?!\\d+$)(?=.*\\d)(?=.*\\w).{8,16}$");
		Matcher m = p.matcher(pwd);
		return m.matches();
	}

	/**
	 * 验证手机号是否正确，给出提示
	 * 
	 * @param tel
	 * @return
	 */
	public boolean checkPhone(String tel) {
		// 重置错误信息.
		etInputNum.setError(null);

		// Empty and malformed numbers get different errors, and only a valid number returns true.
		if (TextUtils.isEmpty(tel)) {
			etInputNum.setError("手机号不能为空");
		} else if (!isMobileNO(tel)) {
			etInputNum.setError("请输入正确的手机号");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The countdown ticker: each message decrements countTime, redraws the button and reschedules
	 * itself one second later until countTime reaches zero.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			countTime--;
			// With countTime going from 60 to 59, the button shows red "59s后" followed by black
			// "重新获取".
			btnGetId.setText(Html.fromHtml("<font color='#ff0000'>" + countTime + "s后</font><font color='#000000'>重新获取</font>"));
			btnGetId.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg_gray"));

			// Starting from 60, the sixtieth tick brings countTime to 0, and that tick takes the
			// else branch instead of rescheduling.
			if (countTime > 0) {
				Message message = handler.obtainMessage();
				handler.sendMessageDelayed(message, 1000);
			} else {
				// Resetting here lets the next code request start a full 60-second countdown.
				countTime = 60;
				btnGetId.setText("获取验证码");
				btnGetId.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg"));
				btnGetId.setEnabled(true);
			}
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		if (handler != null) {
			// Passing null drops every pending tick, so the button stops updating once the dialog
			// closes.
			handler.removeCallbacksAndMessages(null);
		}

		try {
			// Each shutdown sits in its own try, so a failure on one client does not skip the
			// others.
			bmCheckApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			bmSend2MobileApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			bmRegisterApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			bmCheckExistsApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Unlike onCancel, dismiss only stops the countdown and leaves the HTTP clients open,
		// which is the path taken when switching to another dialog.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
