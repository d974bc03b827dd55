/*
 * Lets the logged-in user change the user name. doNetWork posts the new name with the saved token,
 * auth and id. On status 1 it rewrites the local records under the new name, calls
 * saveCanUpdateUserName, notifies the optional update listener and closes the dialog.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.api.BmUpdateUserNameApi;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.ResourceUtils;

import org.json.JSONObject;

/**
 * 修改用户名(只能修改一次)
 */
public class BmUpdateUserNameDialog extends BaseDialog {

	private EditText mInputNameEtx;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private BmUpdateUserNameApi mApi = new BmUpdateUserNameApi();
	/**
	 * Optional: the opener sets it through setUpdateCallbackListener, and it is skipped when null.
	 */
	private BmUserInfoTableDialog.UpdateCallbackListener updateCallbackListener;

	public BmUpdateUserNameDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_update_username"));
	}

	public void setUpdateCallbackListener(BmUserInfoTableDialog.UpdateCallbackListener listener) {
		this.updateCallbackListener = listener;
	}

	@Override
	protected void findView() {
		mInputNameEtx = (EditText) findViewById(ResourceUtils.getId("bm_layout_dialog_update_username_et_name"));
		mConfirmBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_update_username_btn_confirm"));
		mCancelBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_update_username_btn_cancel"));
	}

	@Override
	protected void setListener() {
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mInputNameEtx.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					mInputNameEtx.setError("用户名不能为空");
				} else {
					doNetWork(name);
				}
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void initData() {
	}

	protected void doNetWork(final String name) {
		// This is final because the success callback reuses the same token when it saves the user
		// again.
		final String token = DESUtils.reencrypt(Current.getToken(mContext));
		String auth = DESUtils.reencrypt(Current.getAuth(mContext));
		String id = Current.getID(mContext) + "";
		mApi.doBmPost(mContext, token, auth, id, name, new BmStatusHandler(mContext) {
			@Override
			protected void onStatusOk(JSONObject js) {
				// 保存新用户名: 当前用户与账号列表
				Account.deletUser(mContext, DESUtils.reencrypt(Current.getUser(mContext)));
				// The entry under the old name has just been deleted; the new name is now added
				// with the unchanged token to both the account list and the current user.
				Account.addUser(mContext, name, token);
				Current.addUser(mContext, name, token);
				Current.saveCanUpdateUserName(mContext, 1);
				Toast.makeText(mContext, "修改用户名成功", Toast.LENGTH_SHORT).show();
				if (updateCallbackListener != null) {
					// null is passed as the first argument, so only the new name is supplied to
					// the listener.
					updateCallbackListener.updateSuccess(null, name);
				}
				// This skips dismiss if the dialog was already closed, for example through cancel,
				// before the response arrived.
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
