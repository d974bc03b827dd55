/*
 * A phone-binding dialog for the user centre. It reuses the parent dialog's binding steps and
 * changes only the ending: it reports the bound number to an optional listener, then closes
 * itself.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;

import com.torvenix.sdk.CallbackListener;

/**
 * 用户中心里绑定或修改手机号: 与BmBindTelDialog相同的绑定, 结束后回到用户中心
 */
public class BmUserInfo2BindTelDialog extends BmBindTelDialog {

	private BmUserInfoTableDialog.UpdateCallbackListener updateCallbackListener;

	public BmUserInfo2BindTelDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
	}

	public void setUpdateCallbackListener(BmUserInfoTableDialog.UpdateCallbackListener listener) {
		this.updateCallbackListener = listener;
	}

	@Override
	protected void onBound(String tel) {
		if (updateCallbackListener != null) {
			// Only the number is passed on; the second argument is always null here. With no
			// listener set, the dialog just closes.
			updateCallbackListener.updateSuccess(tel, null);
		}
		dismiss();
	}

	@Override
	protected void onLeave() {
		dismiss();
	}
}
