/*
 * Logs a user in by POSTing name and password through BmBaseApi.qpPost. No token and no auth
 * header are attached, unlike the logout and update calls. The empty doBmGet does nothing.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 登录
 */
public class BmLoginApi extends BmBaseApi {
    private static final String PARAM_NAME = "name";
    private static final String PARAM_PWD = "password";

    private static String url = "http://api.service.example/user/login";
    
    /**
     * doBmGet 登录接口不使用此方法
     */
    public void doBmGet() {
    }

    /**
     * 登录接口
     * 
     * @param context
     * @param userName
     * @param password
     * @param responseHandler
     */
    public void doBmPost(Context context, String userName, String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The login name goes under the key name, while BmRegisterApi sends it as userName.
        params.put(PARAM_NAME, userName);
        params.put(PARAM_PWD, password);
        super.qpPost(context, url, params, responseHandler);
    }
}
