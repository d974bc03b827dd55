/*
 * Parses the older API's JSON replies into Base objects; a shared helper copies code and msg, and
 * each entry point adds its own data part. Any parse error makes the method return null, so
 * callers must treat null as an unreadable reply. getTask tolerates a missing data object, while
 * getBubbleMenu requires a data array.
 */
package com.torvenix.sdk.utils;

import com.torvenix.sdk.model.BubbleMenu;
import com.torvenix.sdk.model.IData;
import com.torvenix.sdk.model.base.Base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧接口返回 {"code","msg","data"} 的解析; 无法解析时返回 null.
 */
public class JSON {

	/**
	 * 提交任务的结果: 只有 code 和 msg
	 */
	public static Base resultGameTime(String responseBody) {
		try {
			return base(new JSONObject(responseBody));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 用户的任务: data 为 {"taskList":[任务id...]}
	 */
	public static Base getTask(String responseBody) {
		try {
			JSONObject json = new JSONObject(responseBody);
			Base base = base(json);
			JSONObject data = json.optJSONObject("data");
			// A missing or non-object data leaves the Base without data instead of failing.
			if (data != null) {
				base.setData(new IData(data));
			}
			return base;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 十字菜单: data 为菜单数组
	 */
	public static Base getBubbleMenu(String responseBody) {
		try {
			JSONObject json = new JSONObject(responseBody);
			Base base = base(json);
			// getJSONArray throws when data is absent or not an array, so the whole result becomes
			// null.
			JSONArray data = json.getJSONArray("data");
			List<BubbleMenu> list = new ArrayList<BubbleMenu>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				BubbleMenu bm = new BubbleMenu();
				// optString fills absent menu fields with empty strings.
				bm.setMenu_action_y(item.optString("menu_action_y"));
				bm.setMenu_action_n(item.optString("menu_action_n"));
				bm.setMenu_logo(item.optString("menu_logo"));
				bm.setContent_url(item.optString("content_url"));
				list.add(bm);
			}
			base.setBmList(list);
			return base;
		} catch (Exception e) {
			return null;
		}
	}

	private static Base base(JSONObject json) {
		Base base = new Base();
		// optString gives an empty string for a missing code or msg, not null.
		base.setCode(json.optString("code"));
		base.setMsg(json.optString("msg"));
		return base;
	}
}
