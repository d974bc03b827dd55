/*
 * Builds request parameters for the login-related calls and sends them through BaseApi, which adds
 * the shared device and game fields before each request goes out. Credential login sends username
 * and password to the endpoint in the url field, by GET or POST. Token lookup sends only the token
 * to a separate fixed endpoint. Task requests take both the parameters and the URL from the
 * caller.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class LoginApi extends BaseApi {
	
	public static final String PARAM_NAME = "username";
	public static final String PARAM_PWD = "password";
	public static final String PARAM_TOKEN = "token";
    public static final String PARAM_TASK="foreverTask";
    public static final String PARAM_TASKID="mid";
    public static final String PARAM_GAMETIME="gametime";
    public static final String PARAM_GAMEID="gameid";
	
	/**
	 * Shared by both credential overloads; the token overload declares a local url that shadows
	 * this field.
	 */
	private String url = "http://pay.gamebox.example/sdk3-login";
	
	public void qpGet(Context context, String name, String pwd, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put(PARAM_NAME, name);
		params.put(PARAM_PWD, pwd);
		super.qpGet(context, url, params, asyncHttpResponseHandler);
	}
	
	public void qpPost(Context context, String name, String pwd, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put(PARAM_NAME, name);
		params.put(PARAM_PWD, pwd);
		super.qpPost(context, url, params, asyncHttpResponseHandler);
	}
	
	/**
	 * Sends only the token plus BaseApi's common fields, and the response reaches the handler
	 * asynchronously.
	 */
	public void qpGet(Context context, String token, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put(PARAM_TOKEN, token);
		String url = "http://pay.gamebox.example/mmember";
		super.qpGet(context, url, params, asyncHttpResponseHandler);
	}

    /**
     * The caller's params object goes straight to BaseApi.qpGet, which puts the common fields into
     * that same object, so the caller will find them there afterwards.
     */
    public void qpGetTask(Context context,RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler,String taskUrl) {
        super.qpGet(context,taskUrl, params, asyncHttpResponseHandler);
    }
}
