/*
 * Stand-in for the aggregated sign-in and billing SDK's logged-in user.
 */
package com.belsanex.cn.ganga.helper;

public class SFOnlineUser {
	private String channelUserId;
	private String token;
	private String userName;

	public SFOnlineUser(String channelUserId, String token, String userName) {
		this.channelUserId = channelUserId;
		this.token = token;
		this.userName = userName;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	@Override
	public String toString() {
		return "SFOnlineUser[" + channelUserId + ", " + userName + ", " + token + "]";
	}
}
