/*
 * Lets subclasses see a successful response through a three-argument method that has a headers
 * slot. The two-argument callback feeds that method null headers, and its default body hands the
 * call back to the parent's two-argument handling.
 */
package com.torvenix.sdk.net;

import org.apache.http.Header;

/**
 * 请求回调, loopj 1.4.3 的 AsyncHttpResponseHandler 加上SDK覆写的
 * handleSuccessMessage(int, Header[], String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	@Override
	protected void handleSuccessMessage(int statusCode, String responseBody) {
		// 1.4.3 不把响应头交给回调, headers 为 null
		handleSuccessMessage(statusCode, null, responseBody);
	}

	/**
	 * 请求成功, 在主线程调用; 默认转给 onSuccess(int, String).
	 */
	protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		// super targets the parent's method, not the override above, so this call does not loop
		// back into this class.
		super.handleSuccessMessage(statusCode, responseBody);
	}
}
