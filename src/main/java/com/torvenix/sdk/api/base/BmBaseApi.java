/*
 * Sends requests with a smaller set of common fields (channel, platform id, game id) and the
 * stored cookies as a Cookie header. Each call first installs a new PersistentCookieStore as the
 * client's cookie store. It then reads the stored cookies back into one header string through
 * getCookie. Overloads taking an extra Header send it alongside the cookie header; the others send
 * no headers at all when nothing is stored.
 */
package com.torvenix.sdk.api.base;

import android.content.Context;
import android.text.TextUtils;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.net.AsyncHttpClient;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.PersistentCookieStore;
import com.torvenix.sdk.net.RequestParams;
import com.torvenix.sdk.utils.GameBoxUtil;
import com.torvenix.sdk.utils.Utils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicHeader;

public class BmBaseApi extends AsyncHttpClient {

	public static final String PARAM_PLATORMID = "platformId";
	public static final String PARAM_GAME_ID = "gameId";
	public static final String PARAM_CHANNEL = "channel";
	/**
	 * Manifest metadata key the channel is read from, distinct from the bm_CHANNEL key BaseApi
	 * uses.
	 */
	public static final String CHANNEL_KEY = "BM_CP_CHANNEL";

	/**
	 * The extra header goes after the Cookie header when cookies exist and is sent alone
	 * otherwise, so it is part of every request made through this overload.
	 */
	public void qpGet(Context context, String url, RequestParams params, Header header, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		params.put(PARAM_CHANNEL, Utils.getMetaValue(context, CHANNEL_KEY));
		params.put(PARAM_PLATORMID, String.valueOf(GameBoxUtil.platformId));
		params.put(PARAM_GAME_ID, BMApi.getCpGameId() + "");
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		setCookieStore(myCookieStore);
		String cookie = getCookie(context);
		if(!TextUtils.isEmpty(cookie)) {
			Header[] headers = new Header[] { new BasicHeader("Cookie", cookie), header };
			super.get(context, url, headers, params, asyncHttpResponseHandler);
		} else {
			Header[] headers = new Header[] { header };
			super.get(context, url, headers, params, asyncHttpResponseHandler);
		}
	}
	
	/**
	 * The headers array is built before the check but used only when the cookie string is
	 * non-empty; otherwise null headers are passed, so no empty Cookie header is sent.
	 */
	public void qpGet(Context context, String url, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		params.put(PARAM_CHANNEL, Utils.getMetaValue(context, CHANNEL_KEY));
		params.put(PARAM_PLATORMID, String.valueOf(GameBoxUtil.platformId));
		params.put(PARAM_GAME_ID, BMApi.getCpGameId() + "");
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		setCookieStore(myCookieStore);
		String cookie = getCookie(context);
		Header[] headers = new Header[] { new BasicHeader("Cookie", cookie) };
		if(!TextUtils.isEmpty(cookie)) {
			super.get(context, url, headers, params, asyncHttpResponseHandler);
		} else {
			super.get(context, url, null, params, asyncHttpResponseHandler);
		}
	}

	/**
	 * Same header rules as the GET overload with a header; the null passed to post fills the
	 * content-type argument.
	 */
	public void qpPost(Context context, String url, RequestParams params, Header header, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		params.put(PARAM_CHANNEL, Utils.getMetaValue(context, CHANNEL_KEY));
		params.put(PARAM_PLATORMID, String.valueOf(GameBoxUtil.platformId));
		params.put(PARAM_GAME_ID, BMApi.getCpGameId() + "");
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		setCookieStore(myCookieStore);
		String cookie = getCookie(context);
		if(!TextUtils.isEmpty(cookie)) {
			Header[] headers = new Header[] { new BasicHeader("Cookie", cookie), header };
			super.post(context, url, headers, params, null, asyncHttpResponseHandler);
		} else {
			Header[] headers = new Header[] { header };
			super.post(context, url, headers, params, null, asyncHttpResponseHandler);
		}
	}
	
	/**
	 * Mirrors the header-less GET: an empty cookie string leads to null headers, and the null
	 * before the handler is the content-type argument.
	 */
	public void qpPost(Context context, String url, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		params.put(PARAM_CHANNEL, Utils.getMetaValue(context, CHANNEL_KEY));
		params.put(PARAM_PLATORMID, String.valueOf(GameBoxUtil.platformId));
		params.put(PARAM_GAME_ID, BMApi.getCpGameId() + "");
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		setCookieStore(myCookieStore);
		String cookie = getCookie(context);
		Header[] headers = new Header[] { new BasicHeader("Cookie", cookie) };
		if(!TextUtils.isEmpty(cookie)) {
			super.post(context, url, headers, params, null, asyncHttpResponseHandler);
		} else {
			super.post(context, url, null, params, null, asyncHttpResponseHandler);
		}
	}
	
	// Joins the stored cookies into a "name=value;" header string.
	private String getCookie(Context context) {
		// A separate store is opened from the context here instead of reusing the one the caller
		// just installed, and getCookie reads its cookie list.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		List<Cookie> cookies = myCookieStore.getCookies();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			// Cookies with an empty name or value are skipped. For example, sid=ab and lang=en
			// give "sid=ab;lang=en;", with a trailing semicolon and no spaces. No usable cookies
			// give "", which every caller treats as no cookie.
			if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
				sb.append(cookieName + "=");
				sb.append(cookieValue + ";");
			}
		}
		return sb.toString();
	}

}
