/*
 * Registers a user by phone by POSTing userName, tel and password through BmBaseApi.qpPost. Two
 * overloads share the same URL. The six-argument one also sends the SMS verification code as
 * verifyCode.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class BmRegisterApi extends BmBaseApi{
	
	/**
	 * The key here is userName, whereas BmLoginApi sends the same name under the key name.
	 */
	private static final String PARAM_NAME = "userName";
	private static final String PARAM_TEL = "tel";
	private static final String PARAM_PWD = "password";
	/**
	 * This key is sent only by the overload that takes idetifyCode.
	 */
	private static final String PARAM_IDENTIFY_CODE = "verifyCode";
	
	private static String url = "http://api.service.example/user/register";
	
	/**
	 * 手机注册
	 * @param context
	 * @param userName
	 * @param tel
	 * @param password
	 */
	public void doBmPost(Context context, String userName, String tel, String password, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put(PARAM_NAME, userName);
		params.put(PARAM_TEL, tel);
		params.put(PARAM_PWD, password);
		super.qpPost(context, url, params, responseHandler);
	}
	/**
	 * 手机注册（带短信验证码）
	 * @param context
	 * @param userName
	 * @param tel
	 * @param password
	 * @param idetifyCode 短信验证码
	 * @param responseHandler 回调
	 */
	public void doBmPost(Context context ,String userName, String tel, String password,String idetifyCode, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put(PARAM_NAME, userName);
		params.put(PARAM_TEL, tel);
		params.put(PARAM_PWD, password);
		// This is the only difference from the shorter overload.
		params.put(PARAM_IDENTIFY_CODE, idetifyCode);
		super.qpPost(context, url, params, responseHandler);
    }
	
}
