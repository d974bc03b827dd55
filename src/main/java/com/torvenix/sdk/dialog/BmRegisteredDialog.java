/*
 * Tells the user the phone number is already registered and offers two ways out: register with a
 * different number, which opens a fresh phone-registration dialog, or log in, which opens the
 * login dialog. Either way the same callback is passed on and this dialog closes.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 手机号已注册
 * Bm_layout_dialog_registered
 */
public class BmRegisteredDialog extends BaseDialog {

	private TextView tvChangePhone,tvGoLogin;
	
	/**
	 * Protected, so only classes in this package or subclasses can create it; the
	 * phone-registration dialog does so when the server reports the number as taken.
	 */
	protected BmRegisteredDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_registered"));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		tvChangePhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new registration dialog is built, so the earlier number and countdown are not
				// carried over.
				BmRegisterByPhoneDialog mBmDialogRegisterByPhone = new BmRegisterByPhoneDialog(mContext, callbackListener);
				mBmDialogRegisterByPhone.show();
				if (isShowing()) {
					dismiss();
				}
				
			}
		});
		
		tvGoLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login dialog receives the same callback so the final login result reaches
				// the same listener.
				BmLoginDialog mBmDialogLogin = new BmLoginDialog(mContext, callbackListener);
				mBmDialogLogin.show();
				if (isShowing()) {
					dismiss();
				}
				
			}
		});

	}

	@Override
	protected void findView() {
		tvChangePhone = (TextView) findViewById(ResourceUtils.getId("tv_dialogRegistered_change"));
		tvGoLogin = (TextView) findViewById(ResourceUtils.getId("tv_dialogRegistered_goLogin"));

	}

}
