/*
 * Makes every subclass's setContentView call findView, setListener and initData in that order.
 * This way, view lookups are done before the listeners and the data loading touch those views.
 */
package com.torvenix.sdk.activity.base;

import android.app.Activity;

/**
 * Activity基类: 设置布局后依次查找控件、设置监听、加载信息, 同 BaseDialog.
 */
public abstract class BaseActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		findView();
		setListener();
		initData();
	}

	/**
	 * 查找控件
	 */
	protected abstract void findView();

	/**
	 * 设置监听事件
	 */
	protected abstract void setListener();

	/**
	 * 信息加载
	 */
	protected abstract void initData();
}
