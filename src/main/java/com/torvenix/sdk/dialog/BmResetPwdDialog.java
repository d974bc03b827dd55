/*
 * Final step of a password reset. The user enters a new password twice, and doNetWork posts it
 * with the saved account id and the verification code from the previous step. On status 1 it opens
 * BmDoLoginDialog with the account and the new password, so the user is logged in straight away.
 * The go-login link returns to BmLoginDialog instead. Both paths pass the same login callback
 * along.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmResetPasswordApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.ResourceUtils;

import org.json.JSONObject;

/**
 * 重置密码: 验证码通过后输入新密码, 成功后用新密码登录
 */
public class BmResetPwdDialog extends BaseDialog {

	private EditText mNewPwdEtx;
	private EditText mConfirmPwdEtx;
	private Button mConfirmBtn;
	private TextView mGoLoginTv;
	/** 登录用的账号(用户名或手机号) */
	private String mAccount;
	private String mVerifyCode;
	private BmResetPasswordApi mApi = new BmResetPasswordApi();

	public BmResetPwdDialog(Context context, String account, String verifyCode, CallbackListener callbackListener) {
		super(context, callbackListener);
		this.mAccount = account;
		this.mVerifyCode = verifyCode;
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_reset_pwd"));
	}

	@Override
	protected void findView() {
		mNewPwdEtx = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_reset_pwd_et_newpwd"));
		mConfirmPwdEtx = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_reset_pwd_et_confirmpwd"));
		mConfirmBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_reset_pwd_btn_confirm"));
		mGoLoginTv = (TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_reset_pwd_tv_gologin"));
	}

	@Override
	protected void setListener() {
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPwd = mNewPwdEtx.getText().toString().trim();
				String confirmPwd = mConfirmPwdEtx.getText().toString().trim();
				if (TextUtils.isEmpty(newPwd)) {
					mNewPwdEtx.setError("输入的密码不能为空");
				} else if (TextUtils.isEmpty(confirmPwd)) {
					mConfirmPwdEtx.setError("输入的密码不能为空");
				} else {
					// This code does not check that the two passwords match; both are sent exactly
					// as entered, after trimming.
					doNetWork(newPwd, confirmPwd);
				}
			}
		});
		mGoLoginTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BmLoginDialog(mContext, callbackListener).show();
				dismiss();
			}
		});
	}

	@Override
	protected void initData() {
	}

	protected void doNetWork(final String newPwd, String confirmPwd) {
		// The id comes from the saved current user, not from mAccount.
		String id = Current.getID(mContext) + "";
		mApi.doBmPost(mContext, id, newPwd, confirmPwd, mVerifyCode, new BmStatusHandler(mContext) {
			@Override
			protected void onStatusOk(JSONObject js) {
				Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
				// mAccount is passed unchanged, and newPwd is the trimmed text that was sent.
				new BmDoLoginDialog(mContext, mAccount, newPwd, callbackListener).show();
				// The isShowing check matters because the dialog may already have closed before
				// the response came back, for example through the go-login link.
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		try {
			// Exceptions from shutting down the HTTP client are ignored, so dismiss always
			// finishes.
			mApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}
}
