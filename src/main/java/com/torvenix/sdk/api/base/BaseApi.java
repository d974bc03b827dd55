/*
 * Adds a common set of identifying fields to every request and hands it to AsyncHttpClient's get
 * or post, so subclasses only supply endpoint-specific parameters. Each call builds a fresh Bean
 * from the context for the device values (IMEI, IMSI, MAC, mode). It reads the channel from app
 * metadata and takes platform, customer and game ids from static state in GameBoxUtil and BMApi.
 * The caller's RequestParams object is filled in place rather than copied.
 */
package com.torvenix.sdk.api.base;

import android.content.Context;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.model.Bean;
import com.torvenix.sdk.net.AsyncHttpClient;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;
import com.torvenix.sdk.utils.GameBoxUtil;
import com.torvenix.sdk.utils.Utils;

public class BaseApi extends AsyncHttpClient {
	
	public static final String PARAM_PLATORMID = "platformId";
	public static final String PARAM_CPID = "gameId";
	public static final String PARAM_CHANNEL = "channel";
	public static final String PARAM_RANDOM = "random";
	public static final String PARAM_IMSI = "imsi";
	public static final String PARAM_IMEI = "imei";
	public static final String PARAM_MAC = "mac";
	public static final String PARAM_MODE = "mode";
	public static final String PARAM_CURSTOMID = "clnt";
	
	public void qpGet(Context context, String url, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		Bean bean = new Bean(context);
		// The channel comes from the manifest metadata key bm_CHANNEL, whereas BmBaseApi reads a
		// different key.
		params.put(PARAM_CHANNEL, Utils.getMetaValue(context, "bm_CHANNEL"));
		params.put(PARAM_PLATORMID, String.valueOf(GameBoxUtil.platformId));
		params.put(PARAM_CURSTOMID, GameBoxUtil.curstomId);
		params.put(PARAM_IMEI, bean.IMEI);
		params.put(PARAM_IMSI, bean.IMSI);
		params.put(PARAM_MAC, bean.mac);
		// The empty-string prefix turns the game id into a String whatever its declared type.
		params.put(PARAM_CPID, "" + BMApi.getCpGameId());
		// Only GET adds this time-in-milliseconds field, so repeated identical calls still produce
		// different query strings; POST leaves it out.
		params.put(PARAM_RANDOM, "" + System.currentTimeMillis());
		params.put(PARAM_MODE, bean.mode);
		super.get(url, params, asyncHttpResponseHandler);
		// Only the url is logged, the params may hold passwords or tokens.
		System.err.println(url);
	}
	
	public void qpPost(Context context, String url, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		Bean bean = new Bean(context);
		params.put(PARAM_CHANNEL, Utils.getMetaValue(context, "bm_CHANNEL"));
		params.put(PARAM_PLATORMID, String.valueOf(GameBoxUtil.platformId));
		params.put(PARAM_CURSTOMID, GameBoxUtil.curstomId);
		params.put(PARAM_IMEI, bean.IMEI);
		params.put(PARAM_IMSI, bean.IMSI);
		params.put(PARAM_MAC, bean.mac);
		params.put(PARAM_CPID, "" + BMApi.getCpGameId());
		params.put(PARAM_MODE, bean.mode);
		super.post(url, params, asyncHttpResponseHandler);
		// Only the url is logged, the params may hold passwords or tokens.
		System.err.println(url);
	}
}
