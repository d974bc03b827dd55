/*
 * Shows a registration-success dialog with two choices: the thanks text simply closes it, while
 * the update-username text opens the username-update dialog with the same callback and then closes
 * this one.
 */
package com.torvenix.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 注册成功
 */
public class BmRegisterSuccessDialog extends BaseDialog {

    private TextView mGoUpdateUserNameTv;
    private TextView mThanksTv;

    /**
     * Takes an Activity, passes it to the base dialog and sets the success layout.
     */
    public BmRegisterSuccessDialog(Activity activity, CallbackListener callbackListener) {
        super(activity, callbackListener);
        setContentView(ResourceUtils.getLayoutId("bm_dialog_register_success"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mThanksTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        mGoUpdateUserNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new dialog is shown before this one is dismissed, and the isShowing guard
                // skips dismiss when this dialog is already gone.
                BmUpdateUserNameDialog updateUserNameDialog = new BmUpdateUserNameDialog(mContext, callbackListener);
                updateUserNameDialog.show();
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void findView() {
        // Views are found by resource name, so these ids must exist in the success layout.
        mThanksTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogRegisterSuccess_thanks"));
        mGoUpdateUserNameTv = (TextView) findViewById(ResourceUtils.getId("tv_dialogRegisterSuccess_goUpdateUsername"));
    }
}
