/*
 * Drives the game activity under Robolectric, with StubServer running, and checks its SDK wiring.
 * The tests cover server URLs built from the configured address, login and account switching,
 * payment through the web page, role reports, the back-key exit prompt and the daily reminder
 * alarms. Results are read from log lines under fixed tags (collected by lines()) or from the
 * latest dialog, toast or started activity.
 */
package com.melnoto.angelfairytale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.garreren.godhelp.GodHelp;
import com.garreren.jni.GarrerenJNIHelper;
import com.garreren.pushReceiver.OneReceiver;
import com.garreren.pushReceiver.TwoReceiver;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.activity.WebActivity;
import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmLoginDialog;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.ResourceUtils;
import com.valdelix.yaohuo.Wait;
import com.valdelix.yaohuo.stubs.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game from its launcher activity, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShenXianTest {

	/**
	 * Role JSON for callUpInfo; %s receives the report type, so the formatted copies differ only
	 * in "type".
	 */
	private static final String ROLE = "{\"roleID\":\"7\",\"roleName\":\"李明\",\"roleLevel\":\"3\","
			+ "\"serverName\":\"一区\",\"rolebalance\":\"0\",\"rolevip\":\"1\",\"type\":\"%s\"}";

	private ShenXian game;

	@Before
	public void setUp() {
		StubServer.start();
		// setup() drives create, start and resume, so the engine view, the SDK context and the
		// alarms already exist when each test begins.
		game = Robolectric.buildActivity(ShenXian.class).setup().get();
	}

	@Test
	public void startsWithTheEngineViewAndBuildsItsUrlsFromNetaddress() throws Exception {
		assertTrue(game.findViewById(android.R.id.content).findFocus() instanceof Cocos2dxGLSurfaceView);
		assertEquals(game, BMApi.mContext);
		assertEquals("http://game.server.example", GarrerenJNIHelper.getConfig("netaddress"));
		assertEquals("http://game.server.example/achieve-sd-master/asset/yijie/login?userId", field("ASSET_URL"));
		assertEquals("http://game.server.example/achieve-sd-master/asset/yijie/notify2", field("NOTIFY_URL"));
	}

	@Test
	public void nameAndPasswordLogTheGameInWithTheServersToken() {
		String uid = StubServer.addUser("h6login", "pass66", null, null);
		GodHelp.callSdkLogin();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText pwd = type(dialog, "h6login", "");
		assertEquals("密码不能为空", pwd.getError().toString());

		type(dialog, "h6login", "wrong");
		// Two seconds of main-looper time let the delayed login attempt run before Wait polls for
		// the returned login dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof BmLoginDialog));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		// System.err is swapped for a buffer during the successful login and restored in finally.
		// The buffer therefore holds only what that login printed, and later tests write to the
		// real stream.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try {
			login("h6login", "pass66");
		} finally {
			System.setErr(err);
		}
		// The first cocos2dcpp line must carry the uid StubServer assigned, followed by a
		// 32-character token.
		assertTrue(lines("cocos2dcpp").get(0).matches("returnUidAndToken " + uid + " \\w{32}"));
		// the requests' parameters (password, token) are not written to the log
		assertFalse(printed.toString(), printed.toString().contains("pass66"));
	}

	@Test
	public void payOpensThePayPageWithTheOrderAndItsErrorReachesOnFailed() {
		GodHelp.callSdkLogin();
		GodHelp.callSdkPay("{\"money\":\"6\",\"productName\":\"元宝\",\"orderID\":\"A100\"}");
		assertEquals("订单号:A100", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		Intent intent = shadowOf(game).getNextStartedActivity();
		Bundle order = intent.getBundleExtra("qp_sdk_web_url_params");
		assertEquals("A100", order.getString("orderID"));
		assertEquals("6", order.getString("money"));

		// Building WebActivity from the captured intent gives the test the page the game opened,
		// so its bridge can be called directly.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		page.new JavascriptInterface(page).onPaymentError(1, "未支付", "A100");
		assertTrue(Wait.until(() -> lines("yijie").contains("yijie payFailed ")));
	}

	@Test
	public void eachUpInfoTypeIsReportedUnderItsKeyAndAMissingKeySendsNothing() {
		for (String type : new String[] { "0", "2", "1", "5" }) {
			GodHelp.callUpInfo(String.format(ROLE, type));
		}
		GodHelp.callUpInfo("{\"roleID\":\"7\",\"type\":\"0\"}");
		List<String> sent = lines("SFOnlineHelper");
		assertEquals(3, sent.size());
		// The report spells the key roleId, not the roleID it was given.
		assertTrue(sent.get(0).startsWith("setData enterServer {\"roleId\":\"7\""));
		assertTrue(sent.get(1).startsWith("setData createrole "));
		assertTrue(sent.get(2).startsWith("setData levelup "));
	}

	@Test
	public void thePagesLogoutAndTurnAccountBringTheLoginBack() {
		String uid = StubServer.addUser("h6switch", "pass66", null, null);
		GodHelp.callSdkLogin();
		login("h6switch", "pass66");
		// the page's logout is heard even after a payment result on that page
		GodHelp.callSdkPay("{\"money\":\"6\",\"productName\":\"元宝\",\"orderID\":\"A200\"}");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		page.new JavascriptInterface(page).onPaymentError(1, "未支付", "A200");
		page.new JavascriptInterface(page).logout(uid, "h6switch");
		assertTrue(Wait.until(() -> lines("cocos2dcpp").contains("excuteCFunc turnAccount success")));
		assertEquals("", Current.getToken(game));
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again instanceof BmDoLoginDialog && again.isShowing());

		GodHelp.callTurnAccount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotSame(again, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The first back press is answered with cancel and must leave the game running; the second
	 * press is confirmed.
	 */
	@Test
	@SuppressWarnings("removal")
	public void backKeyAsksAndOnlyConfirmFinishes() {
		AlertDialog ask = pressBack();
		assertEquals("您确定要退出吗？", shadowOf(ask).getMessage());
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertFalse(game.isFinishing());

		// The game ends its process after finish(): refuse System.exit so the test JVM lives on.
		System.setSecurityManager(new SecurityManager() {
			// Every permission except exit is allowed, including the setSecurityManager(null) in
			// finally, which a default SecurityManager would refuse.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			AlertDialog confirm = pressBack();
			// The refused exit propagates out of performClick, so assertThrows sees it. finish()
			// has already run by then, as the check after the finally shows.
			assertThrows(SecurityException.class, () -> click(confirm, DialogInterface.BUTTON_POSITIVE));
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(game.isFinishing());
	}

	@Test
	public void eachReminderIsScheduledDailyAndPostsOnlyInItsOwnSecond() {
		AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(2, alarms.size());
		TimeZone zone = TimeZone.getDefault();
		try {
			for (ScheduledAlarm alarm : alarms) {
				Intent intent = shadowOf(alarm.operation).getSavedIntent();
				// OneReceiver is the 12:00 reminder with notification id 0; the other,
				// TwoReceiver, fires at 18:00 with id 1.
				boolean noon = intent.getComponent().getClassName().equals(OneReceiver.class.getName());
				int hour = noon ? 12 : 18;
				Calendar at = Calendar.getInstance(zone);
				at.setTimeInMillis(alarm.getTriggerAtMs());
				assertEquals(hour + ":0:0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
				assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
				assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
				assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

				BroadcastReceiver receiver = noon ? new OneReceiver() : new TwoReceiver();
				setClock(hour, 0);
				receiver.onReceive(game, intent);
				assertEquals(1, shadowOf(nm).size());
				assertNotNull(shadowOf(nm).getNotification(noon ? 0 : 1));
				nm.cancelAll();
				setClock(hour, 1);
				receiver.onReceive(game, intent);
				assertEquals(0, shadowOf(nm).size());
			}
		} finally {
			// The default zone is restored even on failure, because setClock changes it for the
			// whole JVM.
			TimeZone.setDefault(zone);
		}
	}

	/** Sets the default time zone so that the clock now reads hour:00:second. */
	private static void setClock(int hour, int second) {
		long day = AlarmManager.INTERVAL_DAY;
		// Worked example: for 12:00:00 the target is 43,200,000 ms into the day. If the UTC clock
		// reads 20:00 (72,000,000 ms), floorMod gives 57,600,000 ms, i.e. +16 h.
		long offset = Math.floorMod((hour * 3600 + second) * 1000L - System.currentTimeMillis(), day);
		// An offset of half a day or more is moved down by a day, so +16 h becomes −8 h and 20:00
		// UTC reads 12:00. The result stays within ±12 h and fits the int that SimpleTimeZone
		// takes.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset < day / 2 ? offset : offset - day), "test"));
	}

	/** Types into the login dialog, presses 登录 and returns the password field. */
	private static EditText type(Dialog dialog, String name, String password) {
		((EditText) dialog.findViewById(ResourceUtils.getId("et_dialogLogin_inputUserName"))).setText(name);
		EditText pwd = dialog.findViewById(ResourceUtils.getId("et_dialogLogin_inputPwd"));
		pwd.setText(password);
		dialog.findViewById(ResourceUtils.getId("btn_dialogLogin_login")).performClick();
		return pwd;
	}

	/** Logs in from the open login dialog until the game hears of it. */
	private static void login(String name, String password) {
		type(ShadowDialog.getLatestDialog(), name, password);
		// As in the failing case, two seconds of looper time let the delayed attempt run. The wait
		// ends once the game has logged its first cocos2dcpp line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Wait.until(() -> !lines("cocos2dcpp").isEmpty()));
	}

	private AlertDialog pressBack() {
		// Only a key-down event is sent; the returned dialog is whichever showed last, cast to
		// AlertDialog.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work the button posted, such as dismissing or finishing, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> lines(String tag) {
		// Messages come back in logging order; an unused tag gives an empty list.
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static Object field(String name) throws Exception {
		// setAccessible lets the test read a non-public field, and get(null) requires that field
		// to be static.
		java.lang.reflect.Field f = ShenXian.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
