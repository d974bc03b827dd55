/*
 * Runs a game payment through the account SDK. The order is packed into a Bundle, the SDK opens
 * its pay page, and the page's outcome reaches the game's listener as success or failure text.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.app.Activity;
import android.os.Bundle;

import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.BMError;
import com.torvenix.sdk.CallbackListener;

/**
 * Opens the account SDK's pay page with the order and tells the game's pay listener what the page
 * reports.
 */
public class ChargerImpl implements ICharger {

	@Override
	public void pay(Activity activity, int unitPrice, String itemName, int count, String orderId,
			String notifyUrl, final SFOnlinePayResultListener listener) {
		Bundle order = new Bundle();
		// The amount sent is unitPrice times count as decimal text; for example, 6 and 3 give
		// "18".
		order.putString("money", String.valueOf(unitPrice * count));
		order.putString("productName", itemName);
		order.putString("orderID", orderId);
		order.putString("notifyUrl", notifyUrl);
		BMApi.pay(activity, order, new CallbackListener(activity) {
			@Override
			public void onPaymentSuccess(String info) {
				listener.onSuccess(info);
			}

			@Override
			public void onPaymentError(BMError qpError, String info) {
				// The BMError is dropped, so only the info text reaches the game.
				listener.onFailed(info);
			}
		});
	}
}
