/*
 * Binds a phone number to the logged-in account. "Get code" checks the number, disables the
 * button, starts a once-a-second countdown through handler and asks BmSend2MobileApi to send a
 * code. "Confirm" posts the number and code with the saved token, auth and id, and saves the
 * number on success. Success and cancel both go through onLeave, which opens BmAdDialog with the
 * same callback and closes this dialog. dismiss stops the countdown and shuts down both HTTP
 * clients.
 */
package com.torvenix.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmSend2MobileApi;
import com.torvenix.sdk.api.BmUpdateTelNoApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.ResourceUtils;

import org.json.JSONObject;

/**
 * 登录后绑定手机号; 绑定成功或取消后显示公告(BmAdDialog)
 */
public class BmBindTelDialog extends BaseDialog {

	private EditText mInputTelEtx;
	private EditText mInputCodeEtx;
	private Button mGetCodeBtn;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private BmSend2MobileApi mSendApi = new BmSend2MobileApi();
	private BmUpdateTelNoApi mUpdateTelApi = new BmUpdateTelNoApi();

	public BmBindTelDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_bind_tel"));
	}

	@Override
	protected void findView() {
		mInputTelEtx = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_bind_tel_et_tel"));
		mInputCodeEtx = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_bind_tel_et_code"));
		mGetCodeBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_bind_tel_btn_getcode"));
		mConfirmBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_bind_tel_btn_confirm"));
		mCancelBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_bind_tel_btn_cancel"));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = mInputTelEtx.getText().toString().trim();
				// Only emptiness is checked here; there is no format check on the number.
				if (TextUtils.isEmpty(tel)) {
					mInputTelEtx.setError("手机号不能为空");
					return;
				}
				// The button stays disabled until the countdown ends, even if the send request
				// fails.
				mGetCodeBtn.setEnabled(false);
				// An immediate message starts the countdown, so the first tick shows 59s at once.
				handler.sendMessage(handler.obtainMessage());
				getCode(tel);
			}
		});
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = mInputTelEtx.getText().toString().trim();
				String code = mInputCodeEtx.getText().toString().trim();
				if (TextUtils.isEmpty(tel)) {
					mInputTelEtx.setError("手机号不能为空");
				} else if (TextUtils.isEmpty(code)) {
					mInputCodeEtx.setError("验证码不能为空");
				} else {
					// Both fields must be non-empty; when both are empty, the phone number error
					// is the one shown.
					bindTel(tel, code);
				}
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeave();
			}
		});
	}

	/** 绑定成功 */
	protected void onBound(String tel) {
		// A successful bind leads to the same next step as cancel. A subclass can override this to
		// change what follows a bind.
		onLeave();
	}

	/** 离开本页: 登录流程中接着显示公告 */
	protected void onLeave() {
		// The next dialog is shown before this one closes, and the login callback is passed on to
		// it.
		new BmAdDialog(mContext, callbackListener).show();
		dismiss();
	}

	private void getCode(String tel) {
		mSendApi.doBmGet(mContext, tel, new BmStatusHandler(mContext) {
			@Override
			protected void onStatusOk(JSONObject js) {
				Toast.makeText(mContext, "验证码已成功发送至您的手机", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void bindTel(final String tel, String code) {
		// The saved token and auth go through DESUtils.reencrypt, and the id is sent as decimal
		// text.
		String token = DESUtils.reencrypt(Current.getToken(mContext));
		String auth = DESUtils.reencrypt(Current.getAuth(mContext));
		String id = Current.getID(mContext) + "";
		mUpdateTelApi.doBmPost(mContext, token, auth, id, tel, code, new BmStatusHandler(mContext) {
			@Override
			protected void onStatusOk(JSONObject js) {
				// The number is saved locally only after the server answers with status 1.
				Current.saveTel(mContext, tel);
				Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
				onBound(tel);
			}
		});
	}

	//倒计时60秒
	private int time = 60;
	/**
	 * Bound to the looper of the thread that builds the dialog. Each message subtracts one from
	 * time and reposts itself a second later while time is above 0. Starting from 60, the button
	 * shows 59s down to 1s. The tick that reaches 0 resets time to 60, restores the text and
	 * background and re-enables the button, about 59 seconds after the click.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			time--;
			mGetCodeBtn.setText(Html.fromHtml("<font color='#ff0000'>" + time + "s后</font><font color='#000000'>重新获取</font>"));
			mGetCodeBtn.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg_gray"));
			if (time > 0) {
				handler.sendMessageDelayed(handler.obtainMessage(), 1000);
			} else {
				time = 60;
				mGetCodeBtn.setText("获取验证码");
				mGetCodeBtn.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg"));
				mGetCodeBtn.setEnabled(true);
			}
		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		// Dropping the pending tick stops the countdown from updating views of a closed dialog.
		handler.removeCallbacksAndMessages(null);
		// Exceptions from shutdown are ignored, so dismiss still finishes and the second client is
		// still shut down.
		try {
			mSendApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
		}
		try {
			mUpdateTelApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}
}
