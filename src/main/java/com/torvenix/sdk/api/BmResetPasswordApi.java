/*
 * Resets a password by POSTing the user id, the new password, its confirmation and a verification
 * code through BmBaseApi.qpPost. Both password fields are sent as given, and nothing here compares
 * them.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BmBaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class BmResetPasswordApi extends BmBaseApi{
    private static final String PARAM_ID = "id";
    /**
     * The new password goes under newPassword, the same key BmUpdatePasswordApi uses.
     */
    private static final String PARAM_PWD = "newPassword";
    private static final String PARAM_CONFIRM_PASSWORD = "confirmPassword";
    private static final String PARAM_VERIFY_CODE = "verifyCode";

    private static String url= "http://api.service.example/user/reset/pwd";
    /**
     * 重置密码接口
     * @param context
     * @param id
     * @param password
     * @param confirmPassword
     * @param verifyCode
     * @param responseHandler
     */
    public void doBmPost(Context context, String id, String password, String confirmPassword, String verifyCode, AsyncHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put(PARAM_ID, id);
        params.put(PARAM_PWD, password);
        params.put(PARAM_CONFIRM_PASSWORD, confirmPassword);
        params.put(PARAM_VERIFY_CODE, verifyCode);
        // Unlike BmUpdatePasswordApi, no token, old password or auth header is sent.
        super.qpPost(context, url, params, responseHandler);
    }
}
