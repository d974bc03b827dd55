/*
 * Stand-in for the aggregated sign-in and billing SDK's login listener.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineLoginListener {

	void onLoginFailed(String reason, Object customParams);

	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLogout(Object customParams);
}
