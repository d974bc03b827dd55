/*
 * Renames a user with an authenticated POST through BmBaseApi.qpPost. token, id and the new
 * userName go as parameters. The id is also appended to the path, and auth is sent in the "auth"
 * header.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class BmUpdateUserNameApi extends BmBaseApi{
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_AUTH = "auth";
	private static final String PARAM_ID = "id";
	/**
	 * This is the same userName key that BmRegisterApi sends at registration.
	 */
	private static final String PARAM_USERNAME = "userName";
	

    private static String url = "http://api.service.example/user/update/username/";

    /**
     * 根据ID更新用户名
     * 
     * @param token
     * @param auth
     * @param id
     * @param username
     * @param responseHandler
     */
    public void doBmPost(Context context, String token, String auth, String id, String username, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, token);
        params.put(PARAM_ID, id);
        params.put(PARAM_USERNAME, username);
        Header header = new BasicHeader(PARAM_AUTH, String.valueOf(auth));
        // Example: id 42 gives a path ending in update/username/42. A null auth is sent as the
        // text "null".
        super.qpPost(context, url+id, params, header, responseHandler);
    }
}
