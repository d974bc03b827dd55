/*
 * Fetches one user's info by id with an authenticated GET. The id is both a path segment and a
 * parameter, and the token is a parameter. auth goes in an "auth" header, passed through the
 * header-taking qpGet overload of BmBaseApi.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class BmGetUserInfoByIDApi extends BmBaseApi {
    private static final String PARAM_ID = "id";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_AUTH = "auth";
    
    private static String url = "http://api.service.example/user/";
    
    /**
     * 根据ID获取用户信息
     * @param context
     * @param token
     * @param auth
     * @param id
     * @param responseHandler
     */
    public void doBmGet(Context context, String token, String auth, String id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_ID, id);
        params.put(PARAM_TOKEN, token);
        // String.valueOf on a null auth gives the text "null", so a header is still built rather
        // than an exception thrown.
        Header header = new BasicHeader(PARAM_AUTH, String.valueOf(auth));
        // The id is appended to the path without encoding.
        super.qpGet(context, url+id, params, header, responseHandler);
    }
}
