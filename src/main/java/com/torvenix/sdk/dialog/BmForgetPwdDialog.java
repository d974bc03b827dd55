/*
 * Collects a user name or phone number, sends it through BmNameOrTelApi, and routes the user to
 * the next recovery step based on the reply. The constructor inflates the layout and calls
 * initView, which does all view lookup and listener wiring, so the three base class hooks below
 * stay empty. A confirm click checks the input and calls doNetWork. Its response handler toggles
 * the progress view and the button, saves the returned account id through Current, and opens
 * either BmFindPwdByTelDialog or BmTipsDialog before dismissing this one. Dismissing also shuts
 * down the API's HTTP connection manager.
 */
package com.torvenix.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmNameOrTelApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码Dialog
 *
 */
public class BmForgetPwdDialog extends BaseDialog {

	/**
	 * 请求网络
	 */
	private BmNameOrTelApi mApi = new BmNameOrTelApi();
	/**
	 * 输入手机号或用户名
	 */
	private EditText mInputAccountsEtx;
	/**
	 * 提交
	 */
	private Button mConfirmBtn;
	/**
	 * The form and status views are cross-faded by showProgress while a request runs.
	 */
	private View mLoginFormView;
	private View mLoginStatusView;
	/**
	 * Link back to the login dialog.
	 */
	private TextView mToLoginTv;

	public BmForgetPwdDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_dialog_forget_pwd"));
		// initView has to follow setContentView, because findViewById only finds views in the
		// inflated layout.
		initView();
	}

	private void initView() {
		mInputAccountsEtx = (EditText) findViewById(ResourceUtils.getId("et_dialogForgetPwd_inputTel"));
		mConfirmBtn = (Button) findViewById(ResourceUtils.getId("btn_dialogForgetPwd_confirm"));
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input is trimmed, so input of only spaces counts as empty and shows the
				// inline error instead of making a request.
				String nameOrTel = mInputAccountsEtx.getText().toString().trim();
				if (TextUtils.isEmpty(nameOrTel)) {
					mInputAccountsEtx.setError("用户名或者手机号不能为空");
				} else {
					doNetWork(nameOrTel, mContext);
				}
			}

		});
		mLoginStatusView = findViewById(ResourceUtils.getId("bm_forgetPwdDialog_status"));
		mLoginFormView = findViewById(ResourceUtils.getId("bm_forgetPwdDialog_form"));
		mToLoginTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogForgetPwd_toLogin"));
		mToLoginTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back opens a new BmLoginDialog with the same callback listener, then
				// closes this dialog.
				BmLoginDialog mLoginDialog = new BmLoginDialog(mContext, callbackListener);
				mLoginDialog.show();
				dismiss();
			}
		});
	}

	/**
	 * This hook and the two after it are empty because initView already does all of the setup.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void findView() {

	}

	protected void doNetWork(final String nameOrTel, final Context context) {
		mApi.doBmGet(context, nameOrTel, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress(true);
				// Disabling the button blocks repeat submits until onFinish enables it again.
				mConfirmBtn.setEnabled(false);
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				// Only HTTP 200 bodies are parsed; any other code shows the generic network toast.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						if (jsonObject.getInt("status") == 1) {
							String content = jsonObject.getString("content");
							// The content field holds a JSON object encoded as a string, so it is
							// parsed a second time.
							JSONObject obj = new JSONObject(content);
							// tel and email stay as empty strings when the reply leaves them out.
							String tel = "";
							String email = "";
							int id = obj.getInt("id");
							// The account id is saved before branching, so it is stored whichever
							// dialog follows.
							Current.saveID(mContext, id);
							if (obj.has("tel")) {
								tel = obj.getString("tel");
							}
							if (obj.has("email")) {
								email = obj.getString("email");
							}
							// Input that equals the returned tel goes to phone recovery. Any other
							// input goes to the tips dialog with name, tel and email. That
							// includes a reply with no tel: tel stays empty and cannot match,
							// because the input is never empty here.
							if (nameOrTel != null && nameOrTel.equals(tel)) {// 代表是手机号找回密码
								BmFindPwdByTelDialog mByTelDialog = new BmFindPwdByTelDialog(mContext, tel, callbackListener);
								mByTelDialog.show();
								dismiss();
							} else if (nameOrTel != null) {// 非手机号（用户名的形式）
								BmTipsDialog mTipsDialog = new BmTipsDialog(mContext, nameOrTel, tel, email, callbackListener);
								mTipsDialog.show();
								dismiss();
							}
						} else {
							Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
			public void onFinish() {
				// Reverses what onStart did: hides the status view and enables the button again.
				super.onFinish();
				showProgress(false);
				mConfirmBtn.setEnabled(true);
			}
		});
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On API 13 and above the two views are cross-faded using the platform's short animation
		// duration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Both views are made visible before fading so the fade can be seen. The end listener
			// then hides whichever view faded to alpha 0.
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
			// Older platforms swap visibility at once, without animation.
			mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		try {
			// Any exception from shutting down the connection manager is ignored, so dismissal
			// always completes.
			mApi.getHttpClient().getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}
}
