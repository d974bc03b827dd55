/*
 * Shows the email address a password-reset code will go to, lets the user request that code, then
 * submit it for checking. A send click disables the button, starts a one-second countdown on the
 * handler and calls BmSend2EmailApi. A confirm click rejects empty input, then calls BmCheckApi
 * while a progress view crossfades over the form. A JSON status of 1 in the check response opens
 * BmResetPwdDialog with the user name and code and closes this dialog. Dismissing cancels any
 * queued countdown ticks and shuts down the HTTP connection managers of both APIs.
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
import com.torvenix.sdk.api.BmSend2EmailApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱验证页
 */
public class BmFindPwdByEmailDialog extends BaseDialog implements DialogInterface.OnDismissListener{

	private TextView mShowEmailTv;
	private EditText mInputIdentifyingExt;
	private Button mGetIdentifyingBtn;
	private Button mCommitIdentifyingBtn;
	private String mEmail;
	private BmSend2EmailApi mApi;
	private BmCheckApi mCheckApi;
	private TextView mGoLoginTv;
	private String name;
	/**
	 * Progress view and form view; after each showProgress call settles, one of them is visible
	 * and the other is gone.
	 */
	private  View mLoginStatusView;
	private  View mLoginFormView;
	
	//获得用户名的构造
	public BmFindPwdByEmailDialog(Context context, String name, String email,
			CallbackListener callbackListener) {
		super(context, callbackListener);
		this.name = name;
		this.mEmail = email;
		// Registering this dialog as its own dismiss listener routes every dismissal, including
		// the ones in the click handlers, to onDismiss below.
		setContentView(ResourceUtils.getLayoutId("bm_dialog_verification_email"));
		setOnDismissListener(this);
		mApi = new BmSend2EmailApi();
		mCheckApi = new BmCheckApi();
	}

	/* (non-Javadoc)
	 * @see com.torvenix.sdk.dialog.base.BaseDialog#findView()
	 */
	@Override
	protected void findView() {
		mInputIdentifyingExt = (EditText) findViewById(ResourceUtils.getId("et_dialogVerificationEmail_inputCode"));
		mGetIdentifyingBtn = (Button) findViewById(ResourceUtils.getId("btn_dialogVerificationEmail_getCode"));
		mShowEmailTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogVerificationEmail_showEmail"));
		mCommitIdentifyingBtn = (Button) findViewById(ResourceUtils.getId("btn_dialogVerificationEmail_confirm"));
		// The email is shown in full; setListener dereferences the fields set here, so it relies
		// on this method having run first.
		mShowEmailTv.setText(mEmail);
		mLoginStatusView = findViewById(ResourceUtils.getId("bm_verificationEmailDialog_status"));
		mLoginFormView = findViewById(ResourceUtils.getId("bm_verificationEmailDialog_form"));
		mGoLoginTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogVerificationEmail_goLogin"));
	}

	/* (non-Javadoc)
	 * @see com.torvenix.sdk.dialog.base.BaseDialog#initData()
	 */
	@Override
	protected void initData() {
	}

	//倒计时60秒
	private int time = 60;
	/**
	 * Countdown for the send button: each message decrements time and relabels the button, and
	 * while time is above zero another message is queued one second later. Starting at 60, the
	 * immediate first tick shows 59. The tick that reaches 0 resets time to 60, restores the label
	 * and background and re-enables the button, about 59 seconds after the click. The handler
	 * binds to the looper of the thread that builds the dialog.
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
	/* (non-Javadoc)
	 * @see com.torvenix.sdk.dialog.base.BaseDialog#setListener()
	 */
	@Override
	protected void setListener() {
		mGoLoginTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the login dialog with the same callback, then closes this one, which runs
				// the onDismiss cleanup.
				BmLoginDialog dialog = new BmLoginDialog(mContext,callbackListener);
				dialog.show();
				dismiss();
			}
		});
		//获取验证码
		mGetIdentifyingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until the countdown reaches zero, whatever the outcome
				// of the send request.
				mGetIdentifyingBtn.setEnabled(false);
				handler.sendMessage(handler.obtainMessage());
				getIdentifyingCode(mContext, mEmail);
			}
		});

		//提交验证码
		mCommitIdentifyingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means whitespace-only input counts as empty and gets an inline error
				// instead of a request.
				String identifyingCode = mInputIdentifyingExt.getText().toString().trim();
				if (TextUtils.isEmpty(identifyingCode)) {
					mInputIdentifyingExt.setError("验证码不能为空");
				} else {
					commitIdentifyingCode(mContext, identifyingCode);
				}
			}
		});
	}

	
	protected void commitIdentifyingCode(final Context context, final String identifyingCode) {
		mCheckApi.doBmGet(context, identifyingCode, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// Confirm stays disabled from the start to the finish of the request, so a code
				// cannot be submitted twice at once.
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
				// Only HTTP 200 with an integer status of 1 is accepted; a missing or non-integer
				// status throws JSONException and shows the network-error toast.
				if (statusCode == 200) {
					JSONObject jsobj;
					try {
						jsobj = new JSONObject(responseString);
						int status = jsobj.getInt("status");
						if (status == 1) {
							// The reset dialog is shown before this one is dismissed, and
							// isShowing avoids dismissing a dialog that is already closed.
							BmResetPwdDialog dialog = new BmResetPwdDialog(context, name,identifyingCode, callbackListener);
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
				} else {
					Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void handleFailureMessage(Throwable error, String responseBody) {
				super.handleFailureMessage(error, responseBody);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void getIdentifyingCode(final Context context, String email) {
		mApi.doBmGet(context, email, new AsyncHttpResponseHandler() {
			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String responseString) {
				super.handleSuccessMessage(statusCode, headers, responseString);
				// Any outcome other than HTTP 200 with status 1 shows the same send-failure toast,
				// and the countdown keeps running either way.
				if (statusCode == 200) {
					JSONObject jsobj;
					try {
						jsobj = new JSONObject(responseString);
						int status = jsobj.getInt("status");
						if (status == 1) {
							Toast.makeText(mContext, "验证码已成功发送至您的邮箱", Toast.LENGTH_SHORT).show();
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
		// On API 13 and later the two views crossfade over the platform's short animation time.
		// Both are made visible first so the fade can be seen, and each end listener sets the
		// final visibility. For show true, the status view ends at alpha 1 and VISIBLE and the
		// form at alpha 0 and GONE. Older versions only toggle visibility.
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

	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// 移除异步回调
		if (handler != null) {
			// Dropping all queued messages stops countdown ticks from touching the button after
			// dismissal.
			handler.removeCallbacksAndMessages(null);
		}
		
		// Each shutdown has its own try, so a failure on the first client does not skip the
		// second; exceptions are ignored.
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
