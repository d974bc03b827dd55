/*
 * Rebinds a user's phone number with an authenticated POST through BmBaseApi.qpPost. token, id,
 * the new number and its verification code go as parameters, and auth goes in the "auth" header.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * @description：修改手机号 验证码判断
 */
public class BmUpdateTelNoApi extends BmBaseApi {

	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_AUTH = "auth";
	private static final String PARAM_ID = "id";
	private static final String PARAM_TEL = "tel";
	private static final String PARAM_VERIFY_CODE = "verifyCode";

	private static String url = "http://api.service.example/user/update/tel/";

	/**
	 * 根据ID更新绑定手机号
	 * 
	 * @param responseHandler
	 */
	public void doBmPost(Context context, String token, String auth,
			String id, String mobile, String verifyCode,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put(PARAM_TOKEN, token);
		params.put(PARAM_ID, id);
		// The mobile argument is sent under the key tel.
		params.put(PARAM_TEL, mobile);
		params.put(PARAM_VERIFY_CODE, verifyCode);
		Header header = new BasicHeader(PARAM_AUTH, String.valueOf(auth));
		// The path ends with the raw id, so id 42 gives update/tel/42. String.valueOf turns a null
		// auth into "null".
		super.qpPost(context, url+id, params, header, responseHandler);
	}
}
