/*
 * Bridges the game's login requests to the account SDK. setLoginListener stores the game's
 * listener. login builds one SDK callback on first use and reuses it after that. That callback
 * turns the SDK's login success, error and logout into calls on the stored game listener.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.app.Activity;
import android.os.Bundle;

import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.BMError;
import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;

/**
 * Logs in through the account SDK's dialogs and tells the game's login listener the outcome.
 */
public class UserManagerImpl implements IUserManager {

	private SFOnlineLoginListener loginListener;

	/** The callback of the latest login; it also hears the user page's logout. */
	private CallbackListener callbackListener;

	@Override
	public void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		// Set this before any login result arrives, because the callback below calls loginListener
		// without a null check.
		loginListener = listener;
	}

	@Override
	public void login(final Activity activity, String customParams) {
		// One callback for every login: it stays registered and hears each logout once.
		if (callbackListener == null) {
			// The callback keeps the activity from the first login call, so later logins still
			// read the saved user name through that first activity.
			callbackListener = new CallbackListener(activity) {
				@Override
				public void onLoginSuccess(Bundle bundle) {
					String userName = DESUtils.reencrypt(Current.getUser(activity));
					SFOnlineUser user = new SFOnlineUser(String.valueOf(bundle.getInt("com.torvenix.sdk.UID")),
							bundle.getString("com.torvenix.sdk.TOKEN"), userName);
					loginListener.onLoginSuccess(user, null);
				}

				@Override
				public void onLoginError(BMError error) {
					loginListener.onLoginFailed(error.getMessage(), null);
				}

				@Override
				public void onLogout(String uid, String username) {
					loginListener.onLogout(null);
				}
			};
		}
		BMApi.login(activity, callbackListener);
	}
}
