/*
 * Posts a boot report whose parameters come entirely from Bean.toRequestParams for the given
 * context; BaseApi then adds its common device and game fields to that same object before sending.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.model.Bean;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;

public class StatApi extends BaseApi {
	
	private String url = "http://pay.gamebox.example/sdk3-boot";
	
	public void qpPost(Context context, final AsyncHttpResponseHandler handler) {
		Bean bean = new Bean(context);
		
		super.qpPost(context, url, bean.toRequestParams(), handler);
	}
	
}
