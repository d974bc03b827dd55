/*
 * Asks whether a user name or phone number already exists, with a GET through BmBaseApi.qpGet.
 * nameOrTel goes into both the path and the parameters, and type goes only into the parameters.
 */
package com.torvenix.sdk.api;

import android.content.Context;
import android.net.Uri;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 验证用户名是否存在
 */
public class BmCheckExistsApi extends BmBaseApi {

    private static final String PARAM_NAME_OR_TEL = "nameOrTel";
    
    private static final String PARAM_TYPE = "type";

    private static String url = "http://api.service.example/user/check/";

    /**
     * 验证用户名是否存在
     * 
     * @param nameOrTel 用户名或手机号
     * @param type
     * @param responseHandler
     */
    public void doBmGet(Context context, String nameOrTel, String type, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_NAME_OR_TEL, nameOrTel);
        params.put(PARAM_TYPE, type);
        // Uri.encode escapes the value only for the path, so "a b" becomes "a%20b" there, while
        // the parameter keeps the raw text.
        super.qpGet(context, url+Uri.encode(nameOrTel), params, responseHandler);
    }
}
