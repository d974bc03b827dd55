/*
 * Fetches the society list for one app with a GET through BmBaseApi.qpGet, sending appID under the
 * appId key.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 获取公会信息
 */
public class BmGetTradeUnionInfoApi extends BmBaseApi {
    private static final String PARAMS_APPID = "appId";
    
    private static String url = "http://api.service.example/dict/list/society";

    /**
     * 获取公会信息列表
     * 
     * @param appID
     * @param responseHandler
     */
    public void doBmGet(Context context, String appID, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAMS_APPID, appID);
        // Nothing is appended to the path, so the app id reaches the server only as a parameter.
        super.qpGet(context, url, params, responseHandler);
    }
}
