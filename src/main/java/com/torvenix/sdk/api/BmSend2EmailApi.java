/*
 * Requests an email verification code through BmBaseApi's GET helper.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 发送邮箱验证码
 */
public class BmSend2EmailApi extends BmBaseApi {
    private static final String PARAM_EMAIL = "email";
    private static String url = "http://api.service.example/common/send2Email/";

    /**
     * 发送邮箱验证码接口
     * 
     * @param email 邮箱
     * @param responseHandler
     */
    public void doBmGet(Context context, String email, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_EMAIL, email);
        // The email is appended to the URL path as is and is also sent as the email parameter.
        super.qpGet(context, url+email, params, responseHandler);
    }
}
