/*
 * Checks a user token with a POST through the header overload of BmBaseApi.qpPost. The token is
 * appended to the path and also sent as the token parameter, while auth goes in a header.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class BmTokenApi extends BmBaseApi {
    private static final String PARAM_TOKEN = "token";
    private static String url = "http://api.service.example/user/token/";

    /**
     * Token验证
     * @param context
     * @param token userToken
     * @param auth
     * @param responseHandler
     */
    public void doBmPost(Context context, String token, String auth, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, token);
        // The header name is written literally here instead of through a PARAM_AUTH constant. A
        // null auth is sent as the text "null".
        Header header = new BasicHeader("auth", String.valueOf(auth));
        super.qpPost(context, url+token, params, header, responseHandler);
    }
}
