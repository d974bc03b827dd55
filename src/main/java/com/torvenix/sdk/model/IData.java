/*
 * Builds a user record from a response's data object. Each text field is read with optString, so a
 * missing key becomes an empty string rather than null, and taskList becomes a list of integer
 * ids.
 */
package com.torvenix.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧接口返回的 data: 用户信息和任务id列表
 */
public class IData {
	private String userName;
	private String token;
	private String niceName;
	private String createdTime;
	private String activeTime;
	private String uid;
	private String mobile;
	private List<Integer> mTaskList = new ArrayList<Integer>();

	public IData(JSONObject data) {
		userName = data.optString("userName");
		token = data.optString("token");
		niceName = data.optString("niceName");
		createdTime = data.optString("createdTime");
		activeTime = data.optString("activeTime");
		uid = data.optString("uid");
		mobile = data.optString("mobile");
		JSONArray tasks = data.optJSONArray("taskList");
		// The null check in the loop condition leaves the list empty when taskList is absent or
		// not an array. optInt turns an entry that is not a number into 0.
		for (int i = 0; tasks != null && i < tasks.length(); i++) {
			mTaskList.add(tasks.optInt(i));
		}
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getNiceName() {
		return niceName;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public String getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Returns the field itself, so changes a caller makes to the list show up in this object.
	 */
	public List<Integer> getmTaskList() {
		return mTaskList;
	}
}
