package com.valdelix.yaohuo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garreren.godhelp.GodHelp;
import com.melnoto.angelfairytale.ShenXian;
import com.torvenix.sdk.utils.ResourceUtils;
import com.valdelix.yaohuo.stubs.StubServer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README: mvn -B test -Dtest=Start): the game launched as from the launcher, with the server
 * stand-in; it plays the engine's part by asking for a login, types a user into the login dialog and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private int toastsShown;

	@Test
	public void start() {
		StubServer.start();
		String uid = StubServer.addUser("xiaoming", "123456", null, null);
		System.out.println("server stand-in: user xiaoming (uid " + uid + "), password 123456");

		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher starts " + launch.getComponent().getClassName());
		Robolectric.buildActivity(ShenXian.class, launch).setup();

		System.out.println("engine calls sdkLogin");
		GodHelp.callSdkLogin();
		Dialog login = ShadowDialog.getLatestDialog();
		screen(login);
		System.out.println("types xiaoming / 123456 and presses 登录");
		((EditText) login.findViewById(ResourceUtils.getId("et_dialogLogin_inputUserName"))).setText("xiaoming");
		((EditText) login.findViewById(ResourceUtils.getId("et_dialogLogin_inputPwd"))).setText("123456");
		login.findViewById(ResourceUtils.getId("btn_dialogLogin_login")).performClick();
		screen(ShadowDialog.getLatestDialog());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Wait.until(() -> !ShadowLog.getLogsForTag("cocos2dcpp").isEmpty()));
		screen(ShadowDialog.getLatestDialog());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
			System.out.println("cocos2dcpp log: " + item.msg);
		}
	}

	/** Prints the dialog's texts and the toasts shown since the last call. */
	private void screen(Dialog dialog) {
		System.out.println("[" + dialog.getClass().getSimpleName() + "]" + texts(dialog.getWindow().getDecorView()));
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsShown < toasts.size(); toastsShown++) {
			System.out.println("toast:" + texts(toasts.get(toastsShown).getView()));
		}
	}

	/** The texts (or hints) of the shown text views under view. */
	private static String texts(View view) {
		String out = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out += texts(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			CharSequence s = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (s != null && s.length() > 0) {
				out += " | " + s;
			}
		}
		return out;
	}
}
