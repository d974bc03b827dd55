/*
 * Stand-in for the aggregated SDK's channel part that follows the game activity's life.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

public interface IActivityStub {

	void onCreate(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onDestroy(Activity activity);
}
