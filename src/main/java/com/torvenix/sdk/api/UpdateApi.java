/*
 * Posts an update request with an empty parameter set, so the only fields sent are the common ones
 * BaseApi adds, and the handler receives the result asynchronously.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.model.Bean;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class UpdateApi extends BaseApi {
	
	private String url = "http://pay.gamebox.example/sdkbox-update";
	
	public void qpPost(Context context, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		Bean bean = new Bean(context);
		RequestParams params = new RequestParams();
		super.qpPost(context, url, params, asyncHttpResponseHandler);
	}
}
