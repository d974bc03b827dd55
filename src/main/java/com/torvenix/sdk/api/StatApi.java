package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.model.Bean;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class StatApi extends BaseApi {
	
	private String url = "http://pay.gamebox.example/sdk3-boot";
	
	public void qpPost(Context context, final AsyncHttpResponseHandler handler) {
		Bean bean = new Bean(context);
		
		// The response is not passed on to the given handler.
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
			}
		};
		
		super.qpPost(context, url, bean.toRequestParams(), asyncHttpResponseHandler);
	}
	
}
