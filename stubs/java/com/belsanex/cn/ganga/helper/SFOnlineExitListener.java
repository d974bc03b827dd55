/*
 * Stand-in for the aggregated sign-in and billing SDK's exit listener.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineExitListener {

	/** The channel has no exit screen: the game asks by itself. */
	void onNoExiterProvide();

	void onSDKExit(boolean exit);
}
