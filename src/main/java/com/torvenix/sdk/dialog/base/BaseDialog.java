/*
 * Base for the SDK's dialogs, which back press or a touch outside cannot close and which build
 * themselves as soon as content is set. Either setContentView override runs findView, setListener
 * and initData in that order, so views exist before listeners and data use them. Any field a
 * subclass's initData reads must be assigned before it calls setContentView.
 */
package com.torvenix.sdk.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 自定义Window-Dialog
 */
public abstract class BaseDialog extends Dialog {
    /**
     * Resolved once when the class loads; the constructor taking a theme ignores it.
     */
    private static int theme = ResourceUtils.getStyleId("BMDialog");
    protected Context mContext;
    protected CallbackListener callbackListener;

    protected BaseDialog(Context context,
                         CallbackListener callbackListener) {
        super(context, theme);
        // 设置不可取消  
        mContext = context;
        // Only this constructor stores a listener; the others leave callbackListener null.
        this.callbackListener = callbackListener;
        this.setCanceledOnTouchOutside(false);
        setCancelable(false);//使按返回键不能取消dialog
    }



    protected BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        this.setCanceledOnTouchOutside(false);
        setCancelable(false);//使按返回键不能取消dialog

    }

    protected BaseDialog(Context context) {
        super(context, theme);
        mContext = context;
        this.setCanceledOnTouchOutside(false);
        setCancelable(false);//使按返回键不能取消dialog

    }

    private void initView() {
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        initView();
        findView();
        setListener();
        initData();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initView();
        findView();
        setListener();
        initData();
    }

    /**
     * 信息加载
     */
    protected abstract void initData();

    /**
     * 设置监听事件
     */
    protected abstract void setListener();

    /**
     * 查找控件
     */
    protected abstract void findView();


}
