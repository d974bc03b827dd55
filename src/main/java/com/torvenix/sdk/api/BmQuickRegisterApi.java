/*
 * Requests a quick registration by POSTing through BmBaseApi.qpPost with no user data at all. The
 * no-argument doBmGet is empty.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 快速注册
 */
public class BmQuickRegisterApi extends BmBaseApi {

	private static String url = "http://api.service.example/user/quickRegister";
	/**
	 * doBmGet 快速注册接口不使用此方法
	 */
	public void doBmGet() {
	}

	/**
	 * 快速注册
	 * 
	 * @param context
	 * @param responseHandler
	 */
	public void doBmPost(Context context,
			AsyncHttpResponseHandler responseHandler) {
		// An empty RequestParams is passed, not null, so qpPost always receives a params object.
		RequestParams params = new RequestParams();
		super.qpPost(context, url, params, responseHandler);
	}
}
