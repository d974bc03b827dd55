/*
 * Shows the password-change success screen. The constructor sets the layout and then wires its two
 * text views through initView. Their click listeners currently do nothing, and the findView,
 * initData and setListener overrides are empty.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 修改密码完成主页面
 */
public class BmUpdatePwdSuccessDialog extends BaseDialog {

	private TextView mGoBackTv,mGoBindTelTv;
	
	public BmUpdatePwdSuccessDialog(Context activity,
			CallbackListener callbackListener) {
		super(activity, callbackListener);
		
		setContentView(ResourceUtils.getLayoutId("bm_dialog_update_pwd_success"));
		
		initView();
	}
	
	/**
	 * Must run after setContentView, since findViewById searches the layout set there.
	 */
	private void initView(){
		mGoBackTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogUpdatePwdSuccess_goBack"));
		mGoBindTelTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogUpdatePwdSuccess_goBind"));
		
		mGoBackTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mGoBindTelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void findView() {
		
	}

}
