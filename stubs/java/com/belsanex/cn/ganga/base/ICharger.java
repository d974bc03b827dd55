/*
 * Stand-in for the aggregated SDK's channel part that takes payments.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

public interface ICharger {

	void pay(Activity activity, int unitPrice, String itemName, int count, String orderId,
			String notifyUrl, SFOnlinePayResultListener listener);
}
