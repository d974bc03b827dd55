/*
 * Hosts the Cocos2d-x game and relays its native calls to SDK hooks. onCreate registers this
 * activity with GarrerenJNIHelper, which the static call* methods later read to find the activity,
 * and it also schedules two daily reminder broadcasts. Each call* method posts its matching
 * protected hook to the UI thread, so the hooks always run there whichever thread the native code
 * calls from. The hooks are empty here, and a game subclass supplies their behaviour.
 */
package com.garreren.godhelp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garreren.jni.GarrerenJNIHelper;
import com.garreren.pushReceiver.OneReceiver;
import com.garreren.pushReceiver.TwoReceiver;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Calendar;

/**
 * The game activity: the game's C++ calls the static entry points below through JNI, and a game
 * overrides the hooks they run. It also schedules the daily reminders.
 */
public class GodHelp extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before any call* method runs, because they all read the activity from
		// GarrerenJNIHelper.getActivity().
		GarrerenJNIHelper.init(this);
		// The reminders fire at 12:00 and 18:00 local time.
		scheduleReminder(OneReceiver.class, 12);
		scheduleReminder(TwoReceiver.class, 18);
	}

	/** Sends receiver a broadcast every day at hour:00:00, from the next such time on. */
	private void scheduleReminder(Class<?> receiver, int hour) {
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// If today's hour has already passed, the first alarm moves to tomorrow. For example, at
		// 14:30 the 12 o'clock reminder first fires tomorrow, while the 18 o'clock one still fires
		// today.
		if (c.getTimeInMillis() < now) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Both alarms use request code 0, but their intents target different receiver classes, so
		// the two PendingIntents stay distinct.
		PendingIntent operation = PendingIntent.getBroadcast(this, 0, new Intent(this, receiver), 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device, and INTERVAL_DAY repeats the broadcast every day from the
		// first trigger time.
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
	}

	/**
	 * These hooks do nothing here, so a game subclass overrides the ones it needs.
	 */
	protected void sdkLogin() {
	}

	protected void sdkPay(String order) {
	}

	protected void turnAccount() {
	}

	protected void upInfo(String info) {
	}

	/** 游戏调用: 登录 */
	public static void callSdkLogin() {
		// The cast needs the registered activity to be a GodHelp; before init has run, getActivity
		// returns null.
		final GodHelp activity = (GodHelp) GarrerenJNIHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.sdkLogin();
			}
		});
	}

	/** 游戏调用: 支付, order 为订单JSON */
	public static void callSdkPay(final String order) {
		final GodHelp activity = (GodHelp) GarrerenJNIHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.sdkPay(order);
			}
		});
	}

	/** 游戏调用: 切换账号 */
	public static void callTurnAccount() {
		final GodHelp activity = (GodHelp) GarrerenJNIHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.turnAccount();
			}
		});
	}

	/** 游戏调用: 上报角色信息, info 为JSON */
	public static void callUpInfo(final String info) {
		final GodHelp activity = (GodHelp) GarrerenJNIHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.upInfo(info);
			}
		});
	}
}
