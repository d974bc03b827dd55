package com.torvenix.sdk.net;

/**
 * SDK的网络请求客户端, 即 loopj 1.4.3 的 AsyncHttpClient.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
