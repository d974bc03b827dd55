/*
 * Runs account-based registration. The name must be non-empty and the password 8 to 16 characters;
 * both are then posted through BmRegisterApi. On HTTP 200 with JSON status 1, it opens
 * BmDoLoginDialog with the same name and password and closes itself. Any other outcome shows the
 * server's msg or a generic toast. While the request runs, showProgress swaps the input form for a
 * status view. Links lead to the login dialog, the phone registration dialog and the protocol
 * dialog. dismiss also shuts down the API's HTTP connection manager.
 */
package com.torvenix.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import com.torvenix.sdk.api.BmRegisterApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BmRegisterByAccountDialog extends BaseDialog {

	/** 手机或用户名输入框 **/
	private EditText etInputName;
	/** 密码输入框 **/
	private EditText etInputPwd;
	/** 显示密码图标 **/
	private ToggleButton tbShowPwd;
	/** 服务条款协议 **/
	private TextView tvProtocol;
	/** 下一步 **/
	private Button btnNext;
	/** 用户协议和下一步的界面 **/
	private View mFormView;
	/**
	 * Status view shown in place of mFormView while a request is in flight.
	 */
	private View mStatusView;
	private TextView tvSwitchPhone;
	/**
	 * 接口
	 */
	private BmRegisterApi bmRegisterApi;

	/** 是否显示密码 true为显示密码 false隐藏 **/
	private boolean isDisplayPwd;

	private TextView mGoLogin;
	/**
	 * Protected, so only code in this package can create it.
	 */
	protected BmRegisterByAccountDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_register_by_account"));
	}

	@Override
	protected void initData() {
		// The API object is created here and used by the next button and by dismiss.
		bmRegisterApi = new BmRegisterApi();
	}

	@Override
	protected void setListener() {
		// Switches to the login dialog, passing on the same callbackListener, and closes this one.
		mGoLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BmLoginDialog bmLoginDialog= new BmLoginDialog(mContext,callbackListener);
				bmLoginDialog.show();
				dismiss();
			}
		});
		tbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Visibility is driven by isDisplayPwd, not isChecked. The flag starts false, so
				// the first toggle reveals the password and each toggle flips it.
				if (!isDisplayPwd) {
					etInputPwd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					etInputPwd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				etInputPwd.postInvalidate();
				// Moves the caret back to the end of the text after the display mode changes.
				String s = etInputPwd.getText().toString();
				if (s != null) {
					etInputPwd.setSelection(s.length());
				}
				isDisplayPwd = !isDisplayPwd;
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = etInputName.getText().toString();
				final String pwd = etInputPwd.getText().toString();
				// The && short-circuits, so an empty name stops here and the password error is not
				// shown in the same pass.
				if (checkPhone(name) && checkPwd(pwd)) {
					// name and pwd are final because the callback below reuses them to open the
					// login dialog.
					bmRegisterApi.doBmPost(
						mContext, name, null, pwd,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
									// onStart and onFinish bracket the request, so the form is
									// hidden exactly while it runs.
									showProgress(true);
								}

								@Override
								public void onFinish() {
									super.onFinish();
									showProgress(false);
								}

								@Override
								protected void handleSuccessMessage(
										int statusCode,
										Header[] headers,
										String responseBody) {
									super.handleSuccessMessage(statusCode,
											headers, responseBody);
									// Any status code other than 200 gets the generic network
									// toast.
									if (statusCode == 200) {
										try {
											JSONObject js = new JSONObject(
													responseBody);
											// Status 1 means success. Any other value shows the
											// server's msg field; a missing status or msg field
											// throws JSONException.
											if (js.getInt("status") == 1) {
												BmDoLoginDialog bmDoLoginDialog = new BmDoLoginDialog(
											       mContext, name, pwd, callbackListener);
												bmDoLoginDialog.show();
												dismiss();
											} else {
												Toast.makeText(
												    mContext, js.getString("msg"),
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(
											    mContext, "网络开小差了,请稍候再试",
													Toast.LENGTH_SHORT).show();
										} catch (NullPointerException e) {
											// Reached when a null response body is passed to the
											// JSONObject constructor; the user sees the same
											// generic toast.
											Toast.makeText(
											    mContext, "网络开小差了,请稍候再试",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(
										    mContext, "网络开小差了,请稍候再试",
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								protected void handleFailureMessage(
										Throwable e, String responseBody) {
									super.handleFailureMessage(e, responseBody);
									// Transport failures also show the generic toast, after the
									// base handler has run.
									Toast.makeText(
									    mContext, "网络开小差了,请稍候再试",
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});

		tvProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The protocol dialog opens on top, and this dialog stays open underneath.
				BmProtocolDialog bmProtocolDialog = new BmProtocolDialog(
				    mContext, callbackListener);
				bmProtocolDialog.show();
			}
		});

		tvSwitchPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BmRegisterByPhoneDialog bmRegisterByPhoneDialog = new BmRegisterByPhoneDialog(
				    mContext, callbackListener);
				bmRegisterByPhoneDialog.show();
				// Only dismisses if still showing. dismiss also shuts down the API's connection
				// manager.
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}

	@Override
	protected void findView() {
		etInputName = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_account_edittext_inputname"));
		etInputPwd  = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_account_edittext_inputpwd"));
		tbShowPwd   = (ToggleButton) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_account_iv_showpwd"));
		tvProtocol  = (TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_account_textview_protocol"));
		btnNext     = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_account_btn_next"));
		tvSwitchPhone = (TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_account_textview_switch_phone"));
		
		mFormView = findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_account_inputview"));
		mStatusView = findViewById(ResourceUtils.getId("bm_register_status"));
		mGoLogin=(TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_register_by_account_textview_toLogin"));
	}

	/**
	 * Clears any earlier error first, then rejects only an empty name; there is no other format
	 * check.
	 */
	public boolean checkPhone(String name) {
		etInputName.setError(null);
		boolean result = true;
		if (TextUtils.isEmpty(name)) {
			// 账号名不能为空
			etInputName.setError("账号名不能为空");
			result = false;
			return result;
		}
		return result;
	}

	/**
	 * Empty and wrong-length passwords get separate errors. Length bounds are inclusive: 7
	 * characters fails, 8 and 16 pass, 17 fails.
	 */
	public boolean checkPwd(String pwd) {
		etInputPwd.setError(null);
		boolean result = true;
		if (TextUtils.isEmpty(pwd)) {
			// 密码不能为空
			etInputPwd.setError("密码不能为空");
			result = false;
			return result;
		} else {
			if (pwd.length() < 8 || pwd.length() > 16) {
				// 密码必须是8-16位
				etInputPwd.setError("密码必须是8-16位的数字、字符组合（不能是纯数字）");
				result = false;
			}
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On API 13 and above the two views cross-fade; older versions swap visibility instantly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getContext().getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// Both views are made visible before fading, so the fade-in is seen. The end listener
			// then sets the final state, hiding the faded-out view with GONE.
			mStatusView.setVisibility(View.VISIBLE);
			mStatusView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mStatusView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});

			mFormView.setVisibility(View.VISIBLE);
			mFormView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mFormView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});
		} else {
			mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Closing the dialog shuts down the API's HTTP connection manager, closing its connections.
	 * Any exception from that, such as bmRegisterApi being null, is ignored so dismissal always
	 * completes.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		try {
			bmRegisterApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {

		}
	}
	

}
