/*
 * Connects the game activity's lifecycle to the account SDK. Creation starts the SDK with a game
 * id from the manifest, and resume and pause add and remove its floating button.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.utils.Utils;

/**
 * Starts the account SDK with the game id from the manifest and shows its floating button only while
 * the game is in front.
 */
public class ActivityStubImpl implements IActivityStub {

	@Override
	public void onCreate(Activity activity) {
		// The meta-data value must be decimal integer text, or parseInt throws before init runs.
		BMApi.init(activity, Integer.parseInt(Utils.getMetaValue(activity, "BM_CP_GAMEID")));
	}

	@Override
	public void onResume(Activity activity) {
		BMApi.showFloatView();
	}

	@Override
	public void onPause(Activity activity) {
		BMApi.hideFloatView();
	}

	@Override
	public void onDestroy(Activity activity) {
	}
}
