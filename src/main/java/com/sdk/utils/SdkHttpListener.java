package com.sdk.utils;

/**
 * Result of an SdkHttpTask request, on the main thread.
 */
public interface SdkHttpListener {

	/** The response body. */
	void onResponse(String data);

	/** The request failed. */
	void onCancelled();
}
