/*
 * Walks the account dialogs with StubServer running: a forgotten password reset through a phone
 * code, a wrong code, binding a phone after login, and renaming in the user centre. Each step
 * finds the next dialog with next(), fills fields with type() and presses buttons with click(),
 * all by resource id name.
 */
package com.torvenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvenix.sdk.dialog.BmAdDialog;
import com.torvenix.sdk.dialog.BmBindTelDialog;
import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmFindPwdByTelDialog;
import com.torvenix.sdk.dialog.BmForgetPwdDialog;
import com.torvenix.sdk.dialog.BmNotBindTelYetDialog;
import com.torvenix.sdk.dialog.BmResetPwdDialog;
import com.torvenix.sdk.dialog.BmTipsDialog;
import com.torvenix.sdk.dialog.BmUpdateUserNameDialog;
import com.torvenix.sdk.dialog.BmUserInfoTableDialog;
import com.torvenix.sdk.share.Current;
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

/** Find a lost password, bind a phone after login, rename in the user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

	private Activity activity;
	private Bundle login;
	/**
	 * Records the login bundle; awaitLogin waits for it to become non-null.
	 */
	private final CallbackListener callback = new CallbackListener() {
		@Override
		public void onLoginSuccess(Bundle bundle) {
			login = bundle;
		}
	};

	@Before
	public void setUp() {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// BMApi.init gives ResourceUtils its context, which every id() lookup below needs.
		BMApi.init(activity, 1001);
	}

	@Test
	public void lostPasswordOfANameIsResetByPhoneCodeAndLogsIn() {
		String tel = "13900000071";
		StubServer.addUser("h4find", "old111", tel, null);
		Dialog forget = show(new BmForgetPwdDialog(activity, callback));
		type(forget, "et_dialogForgetPwd_inputTel", "h4find");
		click(forget, "btn_dialogForgetPwd_confirm");
		Dialog tips = next(BmTipsDialog.class);
		assertEquals(View.GONE, tips.findViewById(id("bm_layout_dialog_tips_btn_email")).getVisibility());
		click(tips, "bm_layout_dialog_tips_btn_tel");
		Dialog byTel = next(BmFindPwdByTelDialog.class);
		click(byTel, "btn_dialogVerificationTel_getCode");
		assertTrue(Wait.until(() -> StubServer.lastCode(tel) != null));
		type(byTel, "et_dialogVerificationTel_inputCode", StubServer.lastCode(tel));
		click(byTel, "btn_dialogVerificationTel_confirm");
		Dialog reset = next(BmResetPwdDialog.class);
		type(reset, "bm_layout_dialog_reset_pwd_et_newpwd", "new222");
		type(reset, "bm_layout_dialog_reset_pwd_et_confirmpwd", "new222");
		click(reset, "bm_layout_dialog_reset_pwd_btn_confirm");
		next(BmDoLoginDialog.class);
		awaitLogin();
	}

	@Test
	public void resetWithAWrongCodeShowsTheServersMessage() {
		String tel = "13900000072";
		Current.saveID(activity, Integer.parseInt(StubServer.addUser("h4wrong", "old111", tel, null)));
		Dialog reset = show(new BmResetPwdDialog(activity, tel, "000000", callback));
		type(reset, "bm_layout_dialog_reset_pwd_et_newpwd", "new222");
		type(reset, "bm_layout_dialog_reset_pwd_et_confirmpwd", "new222");
		click(reset, "bm_layout_dialog_reset_pwd_btn_confirm");
		assertTrue(Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(reset.isShowing());
	}

	@Test
	public void phoneBoundAfterLoginIsStoredAndUserCentreReadsModify() {
		String tel = "13900000081";
		StubServer.addUser("h4bind", "pwd333", null, null);
		show(new BmDoLoginDialog(activity, "h4bind", "pwd333", callback));
		awaitLogin();
		click(next(BmNotBindTelYetDialog.class), "bm_layout_dialog_not_bind_tel_yet_to_bind");
		Dialog bind = next(BmBindTelDialog.class);
		type(bind, "bm_layout_dialog_bind_tel_et_tel", tel);
		click(bind, "bm_layout_dialog_bind_tel_btn_getcode");
		assertTrue(Wait.until(() -> StubServer.lastCode(tel) != null));
		type(bind, "bm_layout_dialog_bind_tel_et_code", StubServer.lastCode(tel));
		click(bind, "bm_layout_dialog_bind_tel_btn_confirm");
		// BmAdDialog appearing marks the end of the binding flow.
		next(BmAdDialog.class);
		assertEquals(tel, Current.getTel(activity));
		Dialog centre = show(new BmUserInfoTableDialog(activity, callback));
		assertEquals("修改", text(centre, "id_tv_userInfo_modify_tel"));
	}

	@Test
	public void renameInUserCentreShowsTheNewNameAndHidesItsLink() {
		StubServer.addUser("h4name", "pwd444", "13900000091", null);
		show(new BmDoLoginDialog(activity, "h4name", "pwd444", callback));
		awaitLogin();
		Dialog centre = show(new BmUserInfoTableDialog(activity, callback));
		click(centre, "id_tv_userInfo_modify_username");
		Dialog rename = next(BmUpdateUserNameDialog.class);
		type(rename, "bm_layout_dialog_update_username_et_name", "h4renamed");
		click(rename, "bm_layout_dialog_update_username_btn_confirm");
		assertTrue(Wait.until(() -> !rename.isShowing()));
		assertEquals("h4renamed", text(centre, "bm_layout_dialog_user_by_floatview_textview_username"));
		assertEquals(View.INVISIBLE, centre.findViewById(id("id_tv_userInfo_modify_username")).getVisibility());
	}

	/** BmDoLoginDialog waits two seconds before it logs in. */
	private void awaitLogin() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Wait.until(() -> login != null));
	}

	private static Dialog show(Dialog dialog) {
		dialog.show();
		return dialog;
	}

	private static Dialog next(Class<? extends Dialog> type) {
		// The simple class name is the failure message, so a timeout names the dialog that never
		// appeared.
		assertTrue(type.getSimpleName(), Wait.until(() -> type.isInstance(ShadowDialog.getLatestDialog())));
		return ShadowDialog.getLatestDialog();
	}

	private static int id(String name) {
		return ResourceUtils.getId(name);
	}

	private static void type(Dialog dialog, String name, String text) {
		((EditText) dialog.findViewById(id(name))).setText(text);
	}

	private static void click(Dialog dialog, String name) {
		dialog.findViewById(id(name)).performClick();
	}

	private static String text(Dialog dialog, String name) {
		return ((TextView) dialog.findViewById(id(name))).getText().toString();
	}
}
