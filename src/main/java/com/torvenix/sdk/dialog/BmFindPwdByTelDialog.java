/*
 * Shows a masked phone number, lets the user request a password-reset code for it, then submit
 * that code for checking. The constructor inflates the layout and wires every view and listener
 * through initView, leaving the BaseDialog hooks empty. A send click disables the button, starts a
 * one-second countdown on the handler and calls BmSend2MobileApi. A confirm click rejects empty
 * input, then calls BmCheckApi while a progress view crossfades over the form. Status 1 opens
 * BmResetPwdDialog with the phone number and code; dismissal clears countdown ticks and shuts down
 * both HTTP connection managers.
 */
package com.torvenix.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmCheckApi;
import com.torvenix.sdk.api.BmSend2MobileApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号验证的界面
 */
public class BmFindPwdByTelDialog extends BaseDialog implements DialogInterface.OnDismissListener{

	private TextView mShowTelTv;
	private EditText mInputIdentifyingEtx;
	private Button mGetIdentifyingBtn;
	private Button mCommitIdentifyingBtn;
	/**
	 * Unmasked number, used for the send request and passed to BmResetPwdDialog; only the masked
	 * form is displayed.
	 */
	private String mTel;
	private BmSend2MobileApi mApi;
	private BmCheckApi mCheckApi;
	private TextView mGoLoginTv;
	private View mLoginStatusView;
	private View mLoginFormView;

	//根据手机号找回密码的构造方法
	public BmFindPwdByTelDialog(Context context, String tel, CallbackListener callbackListener) {
		super(context, callbackListener);
		this.mTel = tel;
		setContentView(ResourceUtils.getLayoutId("bm_dialog_verification_tel"));
		setOnDismissListener(this);
		this.mApi = new BmSend2MobileApi();
		this.mCheckApi = new BmCheckApi();
		// Runs after setContentView because findViewById needs the inflated layout; all listeners
		// are attached here rather than in setListener.
		initView();
	}


	private void initView() {
		mShowTelTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogVerificationTel_showTel"));
		// A null or empty number leaves the text view as the layout defines it, so hideTel never
		// receives one.
		if (!TextUtils.isEmpty(mTel)) {
			mShowTelTv.setText(hideTel(mTel));
		}
		mInputIdentifyingEtx = (EditText) findViewById(ResourceUtils.getId("et_dialogVerificationTel_inputCode"));
		mGetIdentifyingBtn = (Button) findViewById(ResourceUtils.getId("btn_dialogVerificationTel_getCode"));
		mCommitIdentifyingBtn = (Button) findViewById(ResourceUtils.getId("btn_dialogVerificationTel_confirm"));
		mLoginStatusView = findViewById(ResourceUtils.getId("bm_verificationTelDialog_status"));
		mLoginFormView = findViewById(ResourceUtils.getId("bm_verificationTelDialog_form"));
		mGoLoginTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogVerificationTel_goLogin"));
		mGoLoginTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//去登录
				BmLoginDialog dialog = new BmLoginDialog(mContext,callbackListener);
				dialog.show();
				// Dismissing runs onDismiss, which clears the countdown and shuts down both
				// clients.
				dismiss();
			}
		});
		mGetIdentifyingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stays disabled until the countdown reaches zero, whatever the outcome
				// of the send request.
				mGetIdentifyingBtn.setEnabled(false);
				//获取验证码
				handler.sendMessage(handler.obtainMessage());
				getIdenfifyingCode(mContext, mTel);
			}
		});
		
		mCommitIdentifyingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交验证码
				String identifyingCode = mInputIdentifyingEtx.getText().toString().trim();
				// Input is trimmed first, so whitespace-only text counts as empty and gets an
				// inline error instead of a request.
				if (TextUtils.isEmpty(identifyingCode)) {
					mInputIdentifyingEtx.setError("验证码不能为空");
				} else {
					commitIdenfifyingCode(mContext, identifyingCode);
				}
				
			}
		});
	}


	//隐藏手机号的中间四位，保护用户隐私
	private String hideTel(String tel) {
		// Masks by position, whatever the characters are, replacing indices 3 through 6. For
		// example, 12345678901 becomes 123****8901, a five-character string becomes 123**, and
		// strings of three characters or fewer come back unchanged.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tel.length(); i++) {
			char c = tel.charAt(i);
			if (i >= 3 && i <= 6) {
				sb.append('*');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.torvenix.sdk.dialog.base.BaseDialog#setListener()
	 */
	@Override
	protected void setListener() {
	}

	/* (non-Javadoc)
	 * @see com.torvenix.sdk.dialog.base.BaseDialog#initData()
	 */
	@Override
	protected void initData() {
	}

	/* (non-Javadoc)
	 * @see com.torvenix.sdk.dialog.base.BaseDialog#findView()
	 */
	@Override
	protected void findView() {
	}

	//提交验证码
	protected void commitIdenfifyingCode(final Context context, final String identifyingCode) {
		// The confirm button is disabled between onStart and onFinish, so only one check at a time
		// runs from this dialog.
		mCheckApi.doBmGet(context, identifyingCode, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(true);
				mCommitIdentifyingBtn.setEnabled(false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				showProgress(false);
				mCommitIdentifyingBtn.setEnabled(true);
			}

			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String responseString) {
				super.handleSuccessMessage(statusCode, headers, responseString);
				// Only HTTP 200 with an integer status of 1 is accepted. A non-200 status ends
				// here with no toast, and a missing status throws JSONException and shows the
				// network-error toast.
				if (statusCode == 200) {
					JSONObject jsobj;
					try {
						jsobj = new JSONObject(responseString);
						int status = jsobj.getInt("status");
						if (status == 1) {
							// The phone number goes where the email dialog passes a user name; the
							// new dialog is shown before this one is dismissed, and isShowing
							// avoids dismissing twice.
							BmResetPwdDialog dialog = new BmResetPwdDialog(context, mTel,identifyingCode, callbackListener);
							dialog.show();
							if(isShowing()){
								dismiss();
							}
						} else {
							Toast.makeText(context, "验证码输入不正确", Toast.LENGTH_SHORT).show();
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
			protected void handleFailureMessage(Throwable error, String responseBody) {
				super.handleFailureMessage(error, responseBody);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//获取验证码
	protected void getIdenfifyingCode(final Context context, String tel) {
		mApi.doBmGet(context, tel, new AsyncHttpResponseHandler() {
			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseString) {
				super.handleSuccessMessage(statusCode, headers, responseString);
				// Anything but HTTP 200 with status 1 shows the send-failure toast; the countdown
				// is not stopped.
				if (statusCode == 200) {
					JSONObject jsobj;
					try {
						jsobj = new JSONObject(responseString);
						int status = jsobj.getInt("status");
						if (status == 1) {
							Toast.makeText(mContext, "验证码已成功发送至您的手机", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
					} catch (NullPointerException e) {
						Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			protected void handleFailureMessage(Throwable error, String responseBody) {
				super.handleFailureMessage(error, responseBody);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On API 13 and later the views are crossfaded: both are made visible before animating,
		// and each end listener settles the final visibility. For show false, the status view
		// fades to 0 and becomes GONE while the form returns to alpha 1 and VISIBLE. Earlier
		// versions switch visibility directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
			mLoginStatusView.setVisibility(View.VISIBLE);
			mLoginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1:0).setListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
			mLoginFormView.setVisibility(View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show?0:1).setListener(new AnimatorListenerAdapter() {
				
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
	//倒计时60秒
	private int time = 60;
	/**
	 * Each message decrements time and relabels the send button; while time is above zero, it
	 * requeues itself one second later. From 60, the immediate first tick shows 59. The tick that
	 * reaches 0 resets time to 60, restores the label and background and re-enables the button.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			time--;
			mGetIdentifyingBtn.setText(Html.fromHtml("<font color='#ff0000'>"+ time +"s后</font><font color='#000000'>重新获取</font>"));
			mGetIdentifyingBtn.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg_gray"));
			if(time > 0){
				Message message = handler.obtainMessage();
				handler.sendMessageDelayed(message, 1000);
			}else{
				time = 60;
				mGetIdentifyingBtn.setText("获取验证码");
				mGetIdentifyingBtn.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg"));
				mGetIdentifyingBtn.setEnabled(true);
			}
		}
	};


	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// 移除异步回调
		if (handler != null) {
			// Clearing every queued message stops the countdown from updating the button after
			// dismissal.
			handler.removeCallbacksAndMessages(null);
		}
		
		// Shutdowns are tried separately and their exceptions ignored, so a failure on one client
		// still lets the other close.
		try {
			mApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
		}
		try {
			mCheckApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}

}
