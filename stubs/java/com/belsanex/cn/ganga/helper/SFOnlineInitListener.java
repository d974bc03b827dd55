/*
 * Stand-in for the aggregated sign-in and billing SDK's init listener.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineInitListener {

	void onResponse(String result, String message);
}
