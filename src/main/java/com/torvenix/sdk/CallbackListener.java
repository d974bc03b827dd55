/*
 * Base class for game-side callbacks: every callback is a no-op that subclasses override as
 * needed. Only the Context constructor listens for anything. It registers a local broadcast
 * receiver for the logout and payment actions that WebActivity's JavaScript bridge sends. The
 * receiver reads the intent extras and dispatches them to onLogout, onPaymentError or
 * onPaymentSuccess. The isReceived field is shared between the receiver and the caller, and it
 * limits payment dispatch to the first result.
 */
package com.torvenix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torvenix.sdk.utils.LocalBroadcastManager;

public abstract class CallbackListener {

	/** Broadcast: logout. */
	public static final String ACTION_LOGOUT = "com.torvenix.sdk.ACTION_LOGOUT";
	
	/** Broadcast: pay error. */
	public static final String ACTION_PAY_ERROR = "com.torvenix.sdk.ACTION_PAY_ERROR";
	
	/** Broadcast: pay success. */
	public static final String ACTION_PAY_SUCCESS = "com.torvenix.sdk.ACTION_PAY_SUCCESS";
	
	/**
	 * Set to true only after a payment result is dispatched; because it is public, a caller can
	 * reset it to false to accept another payment result.
	 */
	public boolean isReceived = false;
	/**
	 * Registers no receiver, so an instance built this way never gets broadcast callbacks.
	 */
	public CallbackListener() {	}
	public void onError(Throwable error) {}
	public void onLoginSuccess(Bundle bundle) {}
	public void onLoginError(BMError error) {}
	public void onLogoutSuccess() {}
	public void onLogoutError(BMError error) {}
	public void onInfoSuccess(Bundle bundle) {}
	public void onInfoError(BMError error) {}
	public void onOpenError(BMError error) {}
	public void onPaymentSuccess(String orderNo) {}
	public void onPaymentError(BMError qpError, String orderNo) {}
	public void onLogout(final String uid, final String username) {}
	/**
	 * Registers a local receiver for logout and payment broadcasts.
	 */
	public CallbackListener(Context context) {
		// The action names and extra keys read below must match those WebActivity puts on its
		// broadcasts: "uid", "username", "code", "message" and "orderNo".
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LOGOUT);
		filter.addAction(ACTION_PAY_ERROR);
		filter.addAction(ACTION_PAY_SUCCESS);
		lbm.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A listener answers one payment result, but goes on hearing logouts.
				if(!isReceived || ACTION_LOGOUT.equals(intent.getAction())){
					String action = intent.getAction();
					if (action != null) {
						if (action.equals(ACTION_LOGOUT)) {
							String uid = intent.getStringExtra("uid");
							String username = intent.getStringExtra("username");
							onLogout(uid, username);
						} else if (action.equals(ACTION_PAY_ERROR)) {
							// A missing code extra falls back to 0, so the BMError then carries
							// code 0.
							int code = intent.getIntExtra("code", 0);
							String message = intent.getStringExtra("message");
							BMError qpError = new BMError(code, message);
							String orderNo = intent.getStringExtra("orderNo");
							onPaymentError(qpError, orderNo);
							isReceived = true;
						} else if (action.equals(ACTION_PAY_SUCCESS)) {
							String orderNo = intent.getStringExtra("orderNo");
							onPaymentSuccess(orderNo);
							isReceived = true;
						}
					}
				}
				
			}
		}, filter);
	}
	

}
