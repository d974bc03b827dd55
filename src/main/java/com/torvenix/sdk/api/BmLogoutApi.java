/*
 * Ends a session by POSTing the token as a parameter, with auth in an "auth" header, through the
 * header overload of BmBaseApi.qpPost. The no-argument doBmGet is empty and sends nothing.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 注销
 */
public class BmLogoutApi extends BmBaseApi {

	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_AUTH = "auth";

    private static String url = "http://api.service.example/user/logout";
    
    /**
     * doBmGet 注销接口不使用此方法
     */
    public void doBmGet() {
    }

    /**
     * doBmPost 注销接口
     * 
     * @param context
     * @param token
     * @param auth
     * @param responseHandler
     */
    public void doBmPost(Context context, String token, String auth, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, token);
        // String.valueOf turns a null auth into the text "null" instead of throwing, so the
        // request is still made.
        Header header = new BasicHeader(PARAM_AUTH, String.valueOf(auth));
        super.qpPost(context, url, params, header, responseHandler);
    }
}
