/*
 * Static helpers: a network availability check, and a recursive conversion of org.json trees into
 * HashMaps and ArrayLists. The three jsonToHashMap overloads call one another. The JSONObject
 * version walks the keys and recurses into nested objects and arrays, the JSONArray version
 * converts each object element into a map, and the key/value version stores leaf values.
 */
package com.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	/**
	 * 检查网络连接是否可用
	 */
	public static boolean isNetAvailable(Context context) {

		// Stays false unless some network reports connected or connecting.
		boolean netConnected = false;

		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null)
				return false;

			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0, size = info.length; i < size; i++) {
					// Once a network is found, later entries cannot reset the result. Any
					// Throwable is swallowed, and the result found before it is returned.
					if (!netConnected) {
						netConnected = info[i].isConnectedOrConnecting();
					}
				}
			}
			
		} catch (Throwable e) {

		}

		return netConnected;
	}
	
	public static void jsonToHashMap(String key, Object value, HashMap user) {
		// String.valueOf returns a String unchanged. Other leaves, such as numbers, booleans and
		// JSONObject.NULL, are stored as the objects themselves.
		if (value instanceof String) {
			user.put(key, String.valueOf(value));
		} else {
			user.put(key, value);
		}
	}
	public static void jsonToHashMap(JSONArray array, ArrayList<HashMap> list) {
		try {

			for (int i = 0; i < array.length(); i++) {
				// Only object elements are kept. For example, [{"a":1}, 5, "x"] gives a list with
				// one map, and the positions of the skipped elements are lost.
				if (array.get(i) instanceof JSONObject) {
					HashMap user = new HashMap();
					jsonToHashMap((JSONObject) array.get(i), user);
					list.add(user);
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static void jsonToHashMap(JSONObject object, HashMap user) {
		// A JSONException at any point stops the walk and leaves user partly filled; the exception
		// is only printed.
		try {

			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next().trim();
				if (object.get(key) instanceof JSONObject) {
					HashMap info = new HashMap();
					jsonToHashMap((JSONObject) (object.get(key)), info);
					user.put(key, info);

				} else if (object.get(key) instanceof JSONArray) {
					ArrayList<HashMap> infoList = new ArrayList<HashMap>();
					jsonToHashMap((JSONArray) (object.get(key)), infoList);
					user.put(key, infoList);
				} else {
					jsonToHashMap(key, object.get(key), user);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
