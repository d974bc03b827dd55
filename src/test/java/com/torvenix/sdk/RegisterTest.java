package com.torvenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmLoginDialog;
import com.torvenix.sdk.dialog.BmProtocolDialog;
import com.torvenix.sdk.dialog.BmQuickLoginDialog;
import com.torvenix.sdk.dialog.BmRegisterByPhoneDialog;
import com.torvenix.sdk.dialog.BmRegisteredDialog;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.ResourceUtils;
import com.valdelix.yaohuo.Wait;
import com.valdelix.yaohuo.stubs.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private Activity activity;
	private Bundle login;

	@Before
	public void setUp() {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BMApi.init(activity, 1001);
	}

	/** Opens BmLoginDialog as BMApi.login does without a stored account. */
	private Dialog loginDialog() {
		BmLoginDialog dialog = new BmLoginDialog(activity, new CallbackListener() {
			@Override
			public void onLoginSuccess(Bundle bundle) {
				login = bundle;
			}
		});
		dialog.show();
		return dialog;
	}

	private static Dialog click(Dialog dialog, String id) {
		dialog.findViewById(ResourceUtils.getId(id)).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog dialog, String id, String text) {
		((TextView) dialog.findViewById(ResourceUtils.getId(id))).setText(text);
	}

	/** BmDoLoginDialog waits two seconds before it logs in; ends as the account saved and onLoginSuccess. */
	private void assertLoggedInAs(String name) {
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof BmDoLoginDialog));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Wait.until(() -> login != null));
		assertTrue(login.getInt("com.torvenix.sdk.UID") > 0);
		assertEquals(name, DESUtils.reencrypt(Current.getUser(activity)));
	}

	@Test
	public void quickRegisterShowsNameAndPasswordAndLogsInWithThem() {
		click(loginDialog(), "tv_dialogLogin_quickLogin");
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof BmQuickLoginDialog));
		Dialog quick = ShadowDialog.getLatestDialog();
		String name = ((TextView) quick.findViewById(ResourceUtils.getId("tv_dialogQuickLogin_accounts"))).getText().toString();
		String pwd = ((TextView) quick.findViewById(ResourceUtils.getId("tv_dialogQuickLogin_pwd"))).getText().toString();

		click(quick, "btn_dialogQuickLogin_isKnow");
		assertLoggedInAs(name);
		assertEquals(pwd, DESUtils.reencrypt(Current.getPassWord(activity)));
	}

	/** With a wrong code first: the server's msg, and no registration. */
	@Test
	public void registerByPhoneWithTheCodeSent() throws Exception {
		String tel = "13712340001";
		Dialog phone = click(loginDialog(), "tv_dialogLogin_goRegister");
		assertTrue(phone instanceof BmRegisterByPhoneDialog);
		assertTrue(click(phone, "bm_layout_dialog_register_by_phone_textview_protocol") instanceof BmProtocolDialog);
		assertNotNull(activity.getAssets().open("protocol.html"));
		ShadowDialog.getLatestDialog().dismiss();
		type(phone, "bm_layout_dialog_register_by_phone_edittext_inputnum", tel);
		type(phone, "bm_layout_dialog_register_by_phone_edittext_inputpwd", "abc12345");
		click(phone, "bm_layout_dialog_register_by_phone_btn_getid");
		assertTrue(Wait.until(() -> StubServer.lastCode(tel) != null));

		type(phone, "bm_layout_dialog_register_by_phone_edittext_inputid", "x" + StubServer.lastCode(tel));
		click(phone, "bm_layout_dialog_register_by_phone_btn_next");
		assertTrue(Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(phone.isShowing());

		type(phone, "bm_layout_dialog_register_by_phone_edittext_inputid", StubServer.lastCode(tel));
		click(phone, "bm_layout_dialog_register_by_phone_btn_next");
		assertLoggedInAs(tel);
	}

	/** A phone already registered */
	@Test
	public void registeredPhoneOpensRegisteredDialog() {
		StubServer.addUser("phoneowner", "abc12345", "13712340002", null);
		Dialog phone = click(loginDialog(), "tv_dialogLogin_goRegister");
		type(phone, "bm_layout_dialog_register_by_phone_edittext_inputnum", "13712340002");
		click(phone, "bm_layout_dialog_register_by_phone_btn_getid");
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof BmRegisteredDialog));
		assertNull(StubServer.lastCode("13712340002"));
	}

	/** With a taken name first: the server's msg. */
	@Test
	public void registerByAccountNameThenLoggedIn() {
		StubServer.addUser("takenname", "abc12345", null, null);
		Dialog account = click(click(loginDialog(), "tv_dialogLogin_goRegister"),
				"bm_layout_dialog_register_by_phone_textview_switch_usernaem");
		type(account, "bm_layout_dialog_register_by_account_edittext_inputname", "takenname");
		type(account, "bm_layout_dialog_register_by_account_edittext_inputpwd", "abc12345");
		click(account, "bm_layout_dialog_register_by_account_btn_next");
		assertTrue(Wait.until(() -> "该用户已注册".equals(ShadowToast.getTextOfLatestToast())));

		type(account, "bm_layout_dialog_register_by_account_edittext_inputname", "newplayer");
		click(account, "bm_layout_dialog_register_by_account_btn_next");
		assertLoggedInAs("newplayer");
	}
}
