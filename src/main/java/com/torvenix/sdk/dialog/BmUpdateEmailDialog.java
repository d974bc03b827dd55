/*
 * Lets a signed-in user change their account email through a two-step form. First, "get code"
 * sends a verification code to the typed address and starts a 60-second countdown on a Handler.
 * Then "next" posts the email and code, along with the stored token, auth and user id, to the
 * update API. The form is swapped for a status view while that request runs. Pending countdown
 * messages are dropped on dismiss and cancel, and cancelling also shuts down both APIs' HTTP
 * connection managers.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmSend2EmailApi;
import com.torvenix.sdk.api.BmUpdateEmailApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改邮箱
 */
public class BmUpdateEmailDialog extends BaseDialog implements DialogInterface.OnCancelListener,DialogInterface.OnDismissListener{

	private BmSend2EmailApi bmSend2EmailApi;
	
	private BmUpdateEmailApi bmUpdateEmailApi;
	
	/**
	 * Seconds left before the code button is re-enabled; the handler counts it down and puts it
	 * back to 60 when it reaches zero.
	 */
	private int countTime = 60;
	
	private EditText etInputEmail;
	
	private EditText etInputId;
	
	private Button btnGetId;
	
	private Button btnNext;
	
	private View mFormView;
	
	private View mStatusView;
	
	/**
	 * The layout is set before anything else, because findView looks up the views in it. The
	 * dialog registers itself for dismiss and cancel so the countdown can be stopped.
	 */
	public BmUpdateEmailDialog(Context context,CallbackListener callbackListener) {
		super(context, callbackListener);
		
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_modify_email"));
		
		setOnDismissListener(this);
		setOnCancelListener(this);
	}
	
	/**
	 * Each message takes one second off and redraws the button, then schedules the next message
	 * 1000 ms later. At zero it restores the label, background and enabled state. Trace: a click
	 * at t=0 shows 59, the message at t=58 shows 1, and the one at t=59 reaches 0 and re-enables
	 * the button.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			countTime--;
			btnGetId.setText(Html.fromHtml("<font color='#ff0000'>" + countTime + "s后</font><font color='#000000'>重新获取</font>"));
			btnGetId.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg_gray"));
			if (countTime > 0) {
				Message message = handler.obtainMessage();
				handler.sendMessageDelayed(message, 1000);
			} else {
				// The counter is reset here so that the next click starts again from 60.
				countTime = 60;
				btnGetId.setText("获取验证码");
				btnGetId.setBackgroundResource(ResourceUtils.getDrawableId("bm_shape_btn_bg"));
				btnGetId.setEnabled(true);
			}
		}
	};

	@Override
	protected void initData() {
		bmSend2EmailApi = new BmSend2EmailApi();
		bmUpdateEmailApi = new BmUpdateEmailApi();
	}

	@Override
	protected void setListener() {
		// findView must have run before this, since the listeners are attached to fields it fills
		// in.
		btnGetId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String email = etInputEmail.getText().toString();
				if (checkEmail(email)) {
					// The countdown starts and the button is disabled before the request is sent.
					// The button stays locked for the full countdown even if sending fails.
					btnGetId.setText(Html.fromHtml("<font color='#ff0000'>" + countTime + "s后</font><font color='#000000'>重新获取</font>"));
					handler.sendMessage(handler.obtainMessage());
					btnGetId.setEnabled(false);
					getIdentifyCode(email);
				}
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String email = etInputEmail.getText().toString();
				final String id = etInputId.getText().toString();
				// Email and code are validated together before updateEmail runs; nothing is sent
				// when either check fails.
				if (checkModifyEmail(email,id)) {
					updateEmail(email,id);
				}
			}
		});
	}

	@Override
	protected void findView() {
		etInputEmail = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_modify_email_et_inputemail"));
		etInputId = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_modify_email_et_inputid"));
		btnGetId = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_modify_email_btn_getid"));
		btnNext = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_modify_email_btn_next"));
		mFormView = findViewById(ResourceUtils.getId("bm_layout_dialog_modify_email_formview"));
		mStatusView = findViewById(ResourceUtils.getId("bm_register_status"));
	}
	
	/**
	 * 检查邮箱是否合法
	 */
	public boolean checkEmail(String email){
		// An address passes if it is non-empty and contains "@"; no other format check is made.
		// The old error is cleared first, so a corrected entry loses its stale message.
		boolean isCheckEmailSuccess = false;
		etInputEmail.setError(null);
		if (TextUtils.isEmpty(email)) {
			etInputEmail.setError("邮箱不能为空");
		}else if(!email.contains("@")){
			etInputEmail.setError("请输入正确的邮箱");
		}else{
			isCheckEmailSuccess = true ;
		}
		return isCheckEmailSuccess;
	}
	
	/**
	 * 检查验证码是否合法
	 */
	public boolean checkId(String id){
		// The only rule is non-empty; any other content is left to the server to accept or reject.
		boolean isCheckIdSuccess = false;
		etInputId.setError(null);
		if (TextUtils.isEmpty(id)) {
			etInputId.setError("验证码不能为空");
		}else{
			isCheckIdSuccess = true ;
		}
		return isCheckIdSuccess;
	}
	
	/**
	 * 检查填写的邮箱和验证码是否合法
	 */
	public boolean checkModifyEmail(String email,String id){
		// The && short-circuits: if the email fails, checkId never runs, so an earlier code error
		// is neither shown nor cleared on that click.
		return checkEmail(email) && checkId(id);
	}
	
	/**
	 * 获取验证码的方法
	 */
	public void getIdentifyCode(String email){
		// Only a JSON body whose "status" is 1 counts as sent. A different status, a parse error
		// or a null body all fall through to the single failure toast after the try block.
		bmSend2EmailApi.doBmGet(mContext, email, new AsyncHttpResponseHandler() {
			
			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				try {
					if (new JSONObject(responseBody).getInt("status") == 1) {
						Toast.makeText(mContext, "验证码已成功发送至您的邮箱", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
				} catch (NullPointerException e) {
				}
				Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 修改邮箱的方法
	 */
	public void updateEmail(final String email,String id){
		// The stored token and auth are passed through DESUtils.reencrypt before sending, and the
		// numeric id is turned into a string by concatenation.
		String token = DESUtils.reencrypt(Current.getToken(mContext));
		String auth = DESUtils.reencrypt(Current.getAuth(mContext));
		String uid = Current.getID(mContext) + "";
		bmUpdateEmailApi.doBmPost(mContext, token,auth, uid, email, id, new AsyncHttpResponseHandler() {
			// onStart and onFinish bracket the request, hiding the form behind the status view and
			// then bringing it back.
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
			protected void handleSuccessMessage(int statusCode, Header[] headers,
					String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				
				// Any HTTP status other than 200, a parse failure, or a NullPointerException while
				// reading the body ends in the same generic error toast. A status other than 1
				// shows the server's own "msg" text instead.
				if (statusCode == 200) {
					JSONObject js;
					try {
						js = new JSONObject(responseBody);
						if (js.getInt("status") != 1) {
							Toast.makeText(mContext, js.getString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
							// The response can arrive after the dialog has already closed, so it
							// is dismissed only if it is still showing.
							if (isShowing()) {
								dismiss();
							}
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
			protected void handleFailureMessage(Throwable e, String responseString) {
				super.handleFailureMessage(e, responseString);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		
		// API 13 and above cross-fade the status and form views over the platform's short
		// animation time; older versions just switch visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getContext().getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// Both views are made visible before animating so that the fade can be seen. Each end
			// listener then sets the final state, GONE or VISIBLE, from show.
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

	@Override
	public void onCancel(DialogInterface dialog) {
		
		// Removing every pending message stops the countdown so the handler stops touching the
		// button after the dialog has closed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		// Each shutdown is in its own try so that a failure on one API still lets the other be
		// shut down.
		try {
			bmSend2EmailApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			bmUpdateEmailApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
