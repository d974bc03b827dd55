/*
 * Changes a user's password by id with an authenticated POST through BmBaseApi.qpPost. token, id
 * and the old, new and confirmation passwords go as parameters, and auth goes in the "auth"
 * header. The new password and its confirmation are not compared here.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 更新密码
 */
public class BmUpdatePasswordApi extends BmBaseApi {

	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_AUTH = "auth";
	private static final String PARAM_ID = "id";
	private static final String PARAM_OLD_PASSWORD = "oldPassword";
	private static final String PARAM_NEW_PASSWORD = "newPassword";
	private static final String PARAM_CONFIRM_PASSWORD = "confirmPassword";

    /**
     * Unlike the email, tel and username update URLs, this one has no trailing slash.
     */
    private static String url = "http://api.service.example/user/update/pwd";

    /**
     * 根据ID更新密码
     * 
     * @param responseHandler
     */
    public void doBmPost(Context context, String token, String auth, String id, String oldPassword, String newPassword, String confirmPassword, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, token);
        params.put(PARAM_ID, id);
        params.put(PARAM_OLD_PASSWORD, oldPassword);
        params.put(PARAM_NEW_PASSWORD, newPassword);
        params.put(PARAM_CONFIRM_PASSWORD, confirmPassword);
        // A null auth is sent as the header text "null".
        Header header = new BasicHeader(PARAM_AUTH, String.valueOf(auth));
        // url is used unchanged, so the id reaches the server only as a parameter.
        super.qpPost(context, url, params, header, responseHandler);
    }
}
