/*
 * Works like OneReceiver but fires at 18:00. onReceive checks the time and calls creatNoti only at
 * 18:00:00 to the second. creatNoti posts a notification that opens GodHelp, using id 1 so it does
 * not replace OneReceiver's noon notification under id 0.
 */
package com.garreren.pushReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garreren.godhelp.GodHelp;
import com.valdelix.yaohuo.R;

import java.util.Calendar;
import java.util.Locale;

public class TwoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// Only calendar conventions come from the locale; the fields below use the device's
		// default time zone.
		Calendar c = Calendar.getInstance(Locale.CHINA);

		// 当前时间的毫秒数
		c.setTimeInMillis(System.currentTimeMillis());

		// 获取当前的小时
		int h = c.get(Calendar.HOUR_OF_DAY);

		// 分钟
		int m = c.get(Calendar.MINUTE);

		// 秒
		int s = c.get(Calendar.SECOND);
		// The match is to the exact second, so a broadcast that is handled at 18:00:01 does
		// nothing.
		if (h == 18 && m == 0 && s == 0) {// 在固定的时间醒来了

			creatNoti(context, intent);
		}
	}

	/**
	 * Calling cancel and then notify with the same id 1 leaves at most one evening notification
	 * showing. Each call replaces the one before it.
	 */
	private void creatNoti(Context context, Intent intent) {
		// 获得系统的通知管理者服务
		NotificationManager noti = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		// 通知显示在那个图标上
		notification.icon = R.drawable.icon;
		// 通知在系统状态栏的文字
		notification.tickerText = "王母娘娘的蟠桃已经熟透了，快来开吃吧!";

		notification.flags = Notification.FLAG_AUTO_CANCEL;// 该通知能够自动消失

		// 用Intent打开一个新的Activity
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, GodHelp.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// RESET_TASK_IF_NEEDED with a launcher intent brings GodHelp up as a normal launch would.
		// NEW_TASK is required because the start does not come from an activity.
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

		// 将Intent封装到PendingIntent中，供其他程序调用
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		// 为这个notification设置标题和内容(我这里是通知栏下拉时看到的)，以及按住时加载的Activity/Intent
		notification.setLatestEventInfo(context.getApplicationContext(), "神仙帮帮忙", "王母娘娘的蟠桃已经熟透了，快来开吃吧!",
				contentIntent);

		// 后面的 1 是一个id，如果同一个程序要发送多个notification就要为每个notification指定一个不同的id

		// 取消之前的通知
		noti.cancel(1);

		// 启动新的通知
		noti.notify(1, notification);
	}
}
