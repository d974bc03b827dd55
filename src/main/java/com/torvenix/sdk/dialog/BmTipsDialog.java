/*
 * Shown during password recovery by user name. It offers recovery through the bound phone or the
 * bound email and forwards to BmFindPwdByTelDialog or BmFindPwdByEmailDialog, or back to
 * BmLoginDialog. The constructor decides which buttons appear and which message to show. Each
 * choice opens the next dialog with the same callback and closes this one.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 用户名找回密码: 提示账号可通过绑定的手机或邮箱找回, 只显示账号已有的方式
 */
public class BmTipsDialog extends BaseDialog {

	private TextView mMessageTv;
	private Button mByTelBtn;
	private Button mByEmailBtn;
	private TextView mGoLoginTv;
	private String mAccount;
	private String mTel;
	private String mEmail;

	public BmTipsDialog(Context context, String account, String tel, String email, CallbackListener callbackListener) {
		super(context, callbackListener);
		this.mAccount = account;
		this.mTel = tel;
		this.mEmail = email;
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_tips"));
		// 字段在父类构造之后才赋值, 所以在这里而不是initData里填内容
		boolean hasTel = !TextUtils.isEmpty(tel);
		boolean hasEmail = !TextUtils.isEmpty(email);
		// A null or empty tel or email hides its button, and when both are present both buttons
		// show.
		mByTelBtn.setVisibility(hasTel ? View.VISIBLE : View.GONE);
		mByEmailBtn.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
		if (hasTel || hasEmail) {
			// Both message strings take the account as a format argument. The no-way text is used
			// only when neither phone nor email is bound, for example tel "" and email null.
			mMessageTv.setText(mContext.getString(ResourceUtils.getStringId("bm_strings_tips_find_pwd"), account));
		} else {
			mMessageTv.setText(mContext.getString(ResourceUtils.getStringId("bm_strings_tips_no_way"), account));
		}
	}

	@Override
	protected void findView() {
		mMessageTv = (TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_tips_tv_message"));
		mByTelBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_tips_btn_tel"));
		mByEmailBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_tips_btn_email"));
		mGoLoginTv = (TextView) findViewById(ResourceUtils.getId("bm_layout_dialog_tips_tv_gologin"));
	}

	@Override
	protected void setListener() {
		mByTelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone dialog receives only the number, while the email dialog also receives
				// the account.
				new BmFindPwdByTelDialog(mContext, mTel, callbackListener).show();
				dismiss();
			}
		});
		mByEmailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BmFindPwdByEmailDialog(mContext, mAccount, mEmail, callbackListener).show();
				dismiss();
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
}
