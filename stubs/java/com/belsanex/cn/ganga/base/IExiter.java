/*
 * Stand-in for the aggregated SDK's channel part that shows the channel's exit screen, if it has one.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public interface IExiter {

	void exit(Activity activity, SFOnlineExitListener listener);
}
