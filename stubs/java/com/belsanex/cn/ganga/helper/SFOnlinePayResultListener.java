/*
 * Stand-in for the aggregated sign-in and billing SDK's pay listener.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {

	void onFailed(String message);

	void onOderNo(String orderNo);

	void onSuccess(String message);
}
