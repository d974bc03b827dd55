/*
 * Carries an SDK error code and message, and converts old-style JSON responses into Base objects.
 */
package com.torvenix.sdk;

import android.content.Context;
import android.widget.Toast;

import com.torvenix.sdk.model.IData;
import com.torvenix.sdk.model.base.Base;

import org.json.JSONObject;

/**
 * SDK错误: 错误码和错误信息.
 */
public class BMError {
	private int code;
	private String message;

	public BMError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * 把旧接口的返回 {"code","msg","data"} 转成 Base, data 为用户信息;
	 * 无法解析时提示并返回 null.
	 */
	public static Base checkForError(Context context, String responseBody) {
		try {
			JSONObject json = new JSONObject(responseBody);
			Base base = new Base();
			// optString gives "" for a missing code or msg instead of failing.
			base.setCode(json.optString("code"));
			base.setMsg(json.optString("msg"));
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				base.setData(new IData(data));
			}
			return base;
		} catch (Exception e) {
			// Any failure, including text that does not parse as JSON, shows this toast and
			// returns null, so callers must check for null.
			Toast.makeText(context, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
			return null;
		}
	}
}
