/*
 * Asks for a verification code to be sent to a phone number, with a GET through BmBaseApi.qpGet.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 发送验证码
 */
public class BmSend2MobileApi extends BmBaseApi {
    private static final String PARAM_TEL = "tel";
    private static String url = "http://api.service.example/common/send2Mobile/";

    /**
     * 发送验证码接口
     * 
     * @param tel 手机号
     * @param responseHandler
     */
    public void doBmGet(Context context, String tel, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_TEL, tel);
        // The number is appended to the path without encoding and is also sent as tel. For
        // example, tel 12345 gives a path ending in send2Mobile/12345.
        super.qpGet(context, url+tel, params, responseHandler);
    }
}
