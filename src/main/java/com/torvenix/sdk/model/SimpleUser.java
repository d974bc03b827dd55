/*
 * A plain holder for a stored account's user name and token; the token can be set but has no
 * getter.
 */
package com.torvenix.sdk.model;

/**
 * 本地保存的账号: 用户名和token
 */
public class SimpleUser {
	private String userName;
	private String token;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
