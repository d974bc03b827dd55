/*
 * Every exit request goes straight to onNoExiterProvide, with no SDK call and no use of the
 * activity.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/**
 * This channel has no exit screen: the game asks the player itself.
 */
public class ExiterImpl implements IExiter {

	@Override
	public void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}
}
