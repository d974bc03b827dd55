/*
 * Fetches account info for a token from a different host than the Bm classes, and it extends
 * BaseApi rather than BmBaseApi. Two entry points send the same single token parameter. qpGet does
 * it as a GET and qpPost as a POST, each passing to the four-argument base method of the same
 * name.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 获取帐号信息
 */
public class InfoApi extends BaseApi {

    /**
     * This is an instance field, unlike the static url in the Bm classes, and both methods send to
     * it unchanged.
     */
    private String url = "http://pay.gateway.example/sdk3-getUserinfo";

    private static final String PARAM_TOKEN = "token";

    /**
     * qpGet 获取帐号信息接口
     * 
     * @param context
     * @param token
     * @param responseHandler
     */
    public void qpGet(Context context, String token, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, token);
        super.qpGet(context, url, params, responseHandler);
    }

    /**
     * qpPost 获取帐号信息接口
     * 
     * @param context
     * @param token
     * @param responseHandler
     */
    public void qpPost(Context context, String token, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, token);
        super.qpPost(context, url, params, responseHandler);
    }

}
