/*
 * Sends a logout request carrying a token, by GET or POST, through BaseApi, which adds the shared
 * device and game fields; both methods target the same url field.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class LogoutApi extends BaseApi {

	private static final String TOKEN = "token";
	private String url = "已删除该接口";
	public void qpGet(Context context, String token, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		// The private TOKEN key has the same string value as LoginApi.PARAM_TOKEN, so both APIs
		// send the token under the same name.
		params.put(TOKEN, token);
		super.qpGet(context, url, params, asyncHttpResponseHandler);
	}
	
	public void qpPost(Context context, String token, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put(TOKEN, token);
		super.qpPost(context, url, params, asyncHttpResponseHandler);
	}
}
