/*
 * Changes the signed-in user's password. The commit button checks that the old, new and
 * confirmation fields are non-empty after trimming, then doNetWork posts them with the stored
 * token, auth and user id. When the server reports success, the locally stored user info is
 * rewritten with the new password and the dialog closes. Two toggle buttons switch the old and new
 * fields between masked and plain text, each tracking its own state in a boolean flag.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmUpdatePasswordApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码主页面
 */
public class BmUpdatePwdDialog extends BaseDialog {
	
	private EditText mOldPwdEtx,mNewPwdEtx,mConfirmPwdEtx;
	
	private Button mCommitBtn,mCancelBtn;

	private ToggleButton tbShowNewPwd,tbShowOldPwd;
	
	/**
	 * True while the new-password field shows plain text; flipped on every toggle event.
	 */
	private boolean isDisplayNewPwd;
	
	private boolean isDisplayOldPwd;
	
	/**
	 * A single instance serves the commit request and is also the one whose connection manager
	 * cancel shuts down.
	 */
	private BmUpdatePasswordApi bmUpdatePasswordApi = new BmUpdatePasswordApi();
	
	public BmUpdatePwdDialog(Context context,CallbackListener listener) {
		super(context, listener);
		
		setContentView(ResourceUtils.getLayoutId("bm_dialog_update_pwd"));
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		
		mCommitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldPwd = mOldPwdEtx.getText().toString().trim();
				String newPwd = mNewPwdEtx.getText().toString().trim();
				String mConfirmPwd = mConfirmPwdEtx.getText().toString().trim();
				// Fields are checked in order and only the first empty one gets an error. The
				// confirmation is not compared with the new password here; all three values are
				// passed to doNetWork.
				if (TextUtils.isEmpty(oldPwd)) {
					mOldPwdEtx.setError("输入的密码不能为空");
				}else if(TextUtils.isEmpty(newPwd)){
					mNewPwdEtx.setError("输入的密码不能为空");
				}else if(TextUtils.isEmpty(mConfirmPwd)){
					mConfirmPwdEtx.setError("输入的密码不能为空");
				}else{
					doNetWork(oldPwd,newPwd,mConfirmPwd);
				}
			}
		});
		
		tbShowNewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isChecked is ignored; the flag alone decides the mode. With the flag false the
				// field is switched to plain text, then the flag is inverted at the end.
				if (!isDisplayNewPwd) {
					mNewPwdEtx.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mNewPwdEtx.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				mNewPwdEtx.postInvalidate();
				//切换后将EditText光标置于末尾
				CharSequence charSequence = mNewPwdEtx.getText().toString();
				if (charSequence != null){
					mNewPwdEtx.setSelection(charSequence.length());
				}
				isDisplayNewPwd = !isDisplayNewPwd;
			}
		});
		
		tbShowOldPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isDisplayOldPwd) {
					mOldPwdEtx.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mOldPwdEtx.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				mOldPwdEtx.postInvalidate();
				//切换后将EditText光标置于末尾
				CharSequence charSequence = mOldPwdEtx.getText().toString();
				if (charSequence != null){
					mOldPwdEtx.setSelection(charSequence.length());
				}
				isDisplayOldPwd = !isDisplayOldPwd;
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Shutdown errors are caught so that dismiss always runs.
				try {
					bmUpdatePasswordApi.getHttpClient().getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismiss();
			}
		});
	}

	@Override
	protected void findView() {
		mOldPwdEtx = (EditText) findViewById(ResourceUtils.getId("et_dialogUpdatePwd_inputOldPwd"));
		mNewPwdEtx = (EditText) findViewById(ResourceUtils.getId("et_dialogUpdatePwd_inputNewPwd"));
		mConfirmPwdEtx = (EditText) findViewById(ResourceUtils.getId("et_dialogUpdatePwd_inputConfirmPwd"));
		
		mCommitBtn = (Button) findViewById(ResourceUtils.getId("btn_dialogUpdatePwd_confirm"));
		mCancelBtn = (Button) findViewById(ResourceUtils.getId("btn_dialogUpdatePwd_cancel"));
		
		tbShowNewPwd = (ToggleButton) findViewById(ResourceUtils.getId("tb_dialogUpdatePwd_showOrHideNewPwd"));
		tbShowOldPwd = (ToggleButton) findViewById(ResourceUtils.getId("tb_dialogUpdatePwd_showOrHideOldPwd"));
	}
	
	protected void doNetWork(final String oldPwd,final String newPwd,String mConfirmPwd){
		// token is final because the response handler uses it again when it saves the user info.
		final String token = DESUtils.reencrypt(Current.getToken(mContext));
		String auth = DESUtils.reencrypt(Current.getAuth(mContext));
		String uid = Current.getID(mContext) + "";
		
		bmUpdatePasswordApi.doBmPost(mContext, token, auth, uid, oldPwd, newPwd, mConfirmPwd, new AsyncHttpResponseHandler() {

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers,
					String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				if (statusCode == 200) {
					JSONObject js;
					try {
						js = new JSONObject(responseBody);
						// Status 1 means success. Any other status shows the server's "msg", while
						// a non-200 code or a parse failure shows the generic error toast.
						if (js.getInt("status") == 1) {

							Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
							
							//更新配置文件,保存用户名、密码、token
							String username = DESUtils.reencrypt(Current.getUser(mContext));
							Current.addUserInfo(mContext, token, username, newPwd);
							
							//关闭修改密码页面
							if (isShowing()) {
								dismiss();
							}
						} else {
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
			protected void handleFailureMessage(Throwable e, String responseString) {
				super.handleFailureMessage(e, responseString);
				Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
