/*
 * Fetches a user's info by login name or phone number with a GET.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class BmUserInfoApi extends BmBaseApi {

	private static String url = "http://api.service.example/user/nameOrTel/";
	private static final String PARAM_NAMEORTEL = "nameOrTel";

	/**
	 * doBmGet 获取个人信息接口
	 * 
	 * @param hander
	 */
	public void doBmGet(Context context, String nameOrTel,
			AsyncHttpResponseHandler hander) {
		RequestParams params = new RequestParams();
		params.put(PARAM_NAMEORTEL, nameOrTel);
		// This calls the base get rather than qpGet and uses url unchanged. So nameOrTel reaches
		// the server only as a parameter, not in the path as in BmNameOrTelApi.
		super.get(context, url, params, hander);

	}


}
