/*
 * Checks an SMS verification code with a GET through BmBaseApi.qpGet. The code is sent twice:
 * appended to the path as given, and as the verifyCode parameter.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 验证码验证
 */
public class BmCheckApi extends BmBaseApi {
	private static final String PARAM_VERIFY_CODE = "verifyCode";
	
    private static String url = "http://api.service.example/common/check/";

    /**
     * 短信验证接口
     * 
     * @param verifyCode 验证码
     * @param responseHandler
     */
    public void doBmGet(Context context, String verifyCode, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_VERIFY_CODE, verifyCode);
        // The code is appended without encoding.
        super.qpGet(context, url+verifyCode, params, responseHandler);
    }
}
