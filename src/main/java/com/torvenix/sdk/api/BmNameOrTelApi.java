/*
 * Looks up a user by login name or phone number with a GET through BmBaseApi.qpGet.
 */
package com.torvenix.sdk.api;

import android.content.Context;
import android.net.Uri;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class BmNameOrTelApi extends BmBaseApi {

	private static final String PARAM_NAME_OR_TEL = "nameOrTel";

	private static String url = "http://api.service.example/user/nameOrTel/";

	/**
	 * 用户登录名或手机号码验证
	 * 
	 * @param nameOrTel 登录名或手机号
	 * @param responseHandler
	 */
	public void doBmGet(Context context, String nameOrTel,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put(PARAM_NAME_OR_TEL, nameOrTel);
		// The value is Uri-encoded in the path, so a space becomes %20, but it is sent raw as the
		// nameOrTel parameter.
		super.qpGet(context, url+Uri.encode(nameOrTel), params, responseHandler);
	}
}
