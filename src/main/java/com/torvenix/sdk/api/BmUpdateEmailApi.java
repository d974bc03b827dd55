/*
 * Changes the email bound to a user id with an authenticated POST through BmBaseApi.qpPost. token,
 * id, email and verifyCode go as parameters. The id is also appended to the path, and auth is sent
 * in the "auth" header.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 更新邮箱
 */
public class BmUpdateEmailApi extends BmBaseApi {

	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_AUTH = "auth";
	private static final String PARAM_ID = "id";
	private static final String PARAM_EMAIL = "email";
	/**
	 * The code is forwarded as given, and no check happens in this class.
	 */
	private static final String PARAM_VERIFY_CODE = "verifyCode";

	private static String url = "http://api.service.example/user/update/email/";

	/**
	 * 根据ID更新邮箱
	 * 
	 * @param token
	 * @param auth
	 * @param id
	 * @param email
	 * @param verifyCode
	 * @param responseHandler
	 */
	public void doBmPost(Context context, String token, String auth,
			String id, String email, String verifyCode,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put(PARAM_TOKEN, token);
		params.put(PARAM_ID, id);
		params.put(PARAM_EMAIL, email);
		params.put(PARAM_VERIFY_CODE, verifyCode);
		Header header = new BasicHeader(PARAM_AUTH, String.valueOf(auth));
		// String.valueOf turns a null auth into the header text "null", and the id ends the path
		// unencoded.
		super.qpPost(context, url+id, params, header, responseHandler);
	}
}
