package com.torvenix.sdk.net;

/**
 * 请求参数, 即 loopj 1.4.3 的 RequestParams.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
