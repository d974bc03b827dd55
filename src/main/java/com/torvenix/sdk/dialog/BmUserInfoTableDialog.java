/*
 * Shows the account's user name and phone number, with links that open the rename, phone-binding
 * and password dialogs. findView looks up the five text views and initData fills them from Current
 * and wires the links, so findView must run first. The rename and phone-binding dialogs report
 * back through UpdateCallbackListener, which refreshes the labels in place. While the dialog is
 * open the floating view is hidden and its show flag cleared, and dismiss restores both.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 用户信息对话框
 * @ClassName: BmUserInfoTableDialog
 * 
 */
public class BmUserInfoTableDialog extends BaseDialog {

	private TextView tvUsername;
	private TextView tvTel;

	private TextView tvModifyUsername;
	private TextView tvModifyTel;
	private TextView tvModifyPwd;
	
	/**
	 * Value of Current.getCanUpdateUserName that marks the user name as already changed.
	 */
	private final int UPDATED = 1;
	public BmUserInfoTableDialog(Context context,
			CallbackListener callbackListener) {
		super(context, callbackListener);

		this.setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_user_info"));
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initData() {
			
			// The stored user value goes through DESUtils.reencrypt before display.
			tvUsername.setText(DESUtils.reencrypt(Current.getUser(mContext)));
			tvTel.setText(Current.getTel(mContext));
		
			// A non-empty phone gets the 修改 (modify) label, an empty or null one the 绑定 (bind)
			// label.
			if(!TextUtils.isEmpty(Current.getTel(mContext))){
				tvModifyTel.setText("修改");
			}else{
				tvModifyTel.setText("绑定");
			}
			
			// INVISIBLE rather than GONE hides the rename link but keeps its space, so the row
			// does not shift.
			if(Current.getCanUpdateUserName(mContext)==UPDATED){
				tvModifyUsername.setVisibility(View.INVISIBLE);
			}
			
			/**
			 * 修改名称
			 */
			tvModifyUsername.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BmUpdateUserNameDialog dialog = new BmUpdateUserNameDialog(mContext,callbackListener);
					dialog.setUpdateCallbackListener(new UpdateCallbackListener() {
						
						@Override
						public void updateSuccess(String tel,String name) {
							// After a rename the link is hidden as well, matching the UPDATED
							// check above, so the name cannot be changed again from this dialog.
							if(tvUsername!=null){
							tvUsername.setText(name);
							tvModifyUsername.setVisibility(View.INVISIBLE);
							}
						}
						
						@Override
						public void updateFailue() {
						}
					});
					dialog.show();
				}
			});
			
			/**
			 * 修改绑定手机号
			 */
			tvModifyTel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BmUserInfo2BindTelDialog bindTelDialog = new BmUserInfo2BindTelDialog(mContext,callbackListener);
					bindTelDialog.setUpdateCallbackListener(new UpdateCallbackListener() {
						@Override
						public void updateSuccess(String tel,String name) {
							// Once a number is bound the link switches to 修改 for later changes.
							tvTel.setText(tel);
							tvModifyTel.setText("修改");
						}
						@Override
						public void updateFailue() {
						}
					});
				bindTelDialog.show();
				}
			});
			
			tvModifyPwd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BmUpdatePwdDialog updatePwddialog = new BmUpdatePwdDialog(mContext,callbackListener);
					updatePwddialog.show();
				}
			});
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void findView() {
		tvUsername = (TextView) this.findViewById(ResourceUtils.getId("bm_layout_dialog_user_by_floatview_textview_username"));
		tvTel = (TextView) this.findViewById(ResourceUtils.getId("bm_layout_dialog_user_by_floatview_textview_tel"));
		tvModifyUsername = (TextView) this.findViewById(ResourceUtils.getId("id_tv_userInfo_modify_username"));
		tvModifyTel = (TextView) this.findViewById(ResourceUtils.getId("id_tv_userInfo_modify_tel"));
		tvModifyPwd = (TextView) this.findViewById(ResourceUtils.getId("id_tv_userInfo_modify_pwd"));
	}

	
	@Override
	public void show() {
		// The flag is cleared together with hiding the floating view, and dismiss resets both.
		BMApi.canShowFloatView = false;	//不显示悬浮窗
		BMApi.hideFloatView();
		super.show();
	}
	@Override
	public void dismiss() {
		// Cancelling by Back or an outside touch also ends here, because Dialog.cancel calls
		// dismiss.
		BMApi.canShowFloatView = true;//显示悬浮窗
		BMApi.showFloatView();
		super.dismiss();
	}
	
	/**
	 * Shared by the rename and phone-binding dialogs; each success handler here reads only the
	 * argument its dialog changes, and failures are ignored.
	 */
	public interface UpdateCallbackListener{
		void updateSuccess(String tel,String name);
		void updateFailue();
	}
}
