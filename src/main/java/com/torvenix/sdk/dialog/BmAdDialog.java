/*
 * Shows the post-login notice layout with a close button. Closing only dismisses the dialog; the
 * callback listener is passed to BaseDialog and not used here.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 登录后的公告. 广告是外部服务, 这里只显示一张占位图和关闭按钮
 */
public class BmAdDialog extends BaseDialog {

	private Button mCloseBtn;

	public BmAdDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		// setContentView also runs findView and then setListener, so mCloseBtn is found before its
		// click listener is attached.
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_ad"));
	}

	@Override
	protected void findView() {
		mCloseBtn = (Button) findViewById(ResourceUtils.getId("bm_layout_dialog_ad_btn_close"));
	}

	@Override
	protected void setListener() {
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void initData() {
	}
}
