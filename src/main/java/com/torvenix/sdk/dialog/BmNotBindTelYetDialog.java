/*
 * Offers a choice between binding a phone through BmBindTelDialog and skipping to BmAdDialog.
 * Either button shows the next dialog with the same callback listener and then dismisses this one.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.ResourceUtils;

public class BmNotBindTelYetDialog extends BaseDialog{

	private Button btnNextTime;
	private Button btnToBind;

	public BmNotBindTelYetDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_not_bind_tel_yet"));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		// The buttons are assigned only in findView, so findView must run before setListener.
		btnToBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BmBindTelDialog mBmBindTelDialog = new BmBindTelDialog(mContext, callbackListener);
				mBmBindTelDialog.show();
				if (isShowing()) {
					dismiss();
				}
			}
		});
		btnNextTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping the binding leads to BmAdDialog rather than just closing.
				BmAdDialog mBmAdDialog = new BmAdDialog(mContext,callbackListener);
				mBmAdDialog.show();
				if (isShowing()){
					dismiss();
				}
			}
		});
	}

	@Override
	protected void findView() {
		btnNextTime = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_not_bind_tel_yet_next_time"));
		btnToBind = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_not_bind_tel_yet_to_bind"));
	}
}
