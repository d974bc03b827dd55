package com.torvenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvenix.sdk.activity.WebActivity;
import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmLoginDialog;
import com.torvenix.sdk.dialog.BmUserInfoTableDialog;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.ResourceUtils;
import com.valdelix.yaohuo.Wait;
import com.valdelix.yaohuo.stubs.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BMApiTest {

	private Activity activity;
	private Bundle login;

	@Before
	public void setUp() {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BMApi.init(activity, 1001);
	}

	/** Stores the account as BmDoLoginDialog does after a login, then calls login. */
	private BmDoLoginDialog autoLogin(String name, String tel) {
		StubServer.addUser(name, "secret1", tel, null);
		Current.addUserInfo(activity, "old", name, "secret1");
		BMApi.login(activity, new CallbackListener() {
			@Override
			public void onLoginSuccess(Bundle bundle) {
				login = bundle;
			}
		});
		return (BmDoLoginDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, String id) {
		return ((TextView) dialog.findViewById(ResourceUtils.getId(id))).getText().toString();
	}

	/** J3 */
	@Test
	public void storedAccountLogsInAfterTheWaitOtherwiseLoginDialog() {
		BMApi.login(activity, new CallbackListener() {});
		assertTrue(ShadowDialog.getLatestDialog() instanceof BmLoginDialog);

		BmDoLoginDialog dialog = autoLogin("autouser", "13800000001");
		assertTrue(dialog.isShowing());
		assertNull(login);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Wait.until(() -> login != null));
		assertTrue(login.getInt("com.torvenix.sdk.UID") > 0);
	}

	@Test
	public void switchAccountDuringTheWaitCancelsTheAutoLogin() {
		BmDoLoginDialog dialog = autoLogin("switchuser", null);
		View switchButton = dialog.findViewById(ResourceUtils.getId("bm_loginDialog_status_message"));
		switchButton.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BmLoginDialog);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// the delayed login hides this button first: it never ran
		assertEquals(View.VISIBLE, switchButton.getVisibility());

		// the same when the dialog is cancelled during the wait
		dialog = autoLogin("canceluser", null);
		switchButton = dialog.findViewById(ResourceUtils.getId("bm_loginDialog_status_message"));
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, switchButton.getVisibility());
	}

	/** J9 */
	@Test
	public void floatButtonOpensTheUserCentre() {
		BMApi.canShowFloatView = true;
		BMApi.showFloatView();
		assertNull("nobody logged in", BMApi.floatView);

		autoLogin("centreuser", "13800000002");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Wait.until(() -> login != null && "13800000002".equals(Current.getTel(activity))));
		assertNotNull(BMApi.floatView.getParent());

		BMApi.floatView.performClick();
		Dialog centre = ShadowDialog.getLatestDialog();
		assertTrue(centre instanceof BmUserInfoTableDialog);
		assertNull(BMApi.floatView);
		assertEquals("centreuser", text(centre, "bm_layout_dialog_user_by_floatview_textview_username"));
		assertEquals("13800000002", text(centre, "bm_layout_dialog_user_by_floatview_textview_tel"));
		centre.dismiss();
		assertNotNull(BMApi.floatView.getParent());
	}

	/** J10: the billing side answers nothing; only this test's bridge calls report a result. */
	@Test
	public void payOpensThePayPageAndTheBridgeReachesTheListener() {
		final List<String> heard = new ArrayList<String>();
		Bundle order = new Bundle();
		order.putString("orderNo", "NO1");
		BMApi.pay(activity, order, new CallbackListener(activity) {
			@Override
			public void onPaymentError(BMError error, String orderNo) {
				heard.add("error " + orderNo);
			}

			@Override
			public void onPaymentSuccess(String orderNo) {
				heard.add("first " + orderNo);
			}
		});
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Bundle params = intent.getBundleExtra("qp_sdk_web_url_params");
		assertEquals("NO1", params.getString("orderNo"));
		assertEquals("1001", params.getString("gameId"));
		assertEquals("1_SM1", params.getString("channel"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView page = (WebView) web.findViewById(ResourceUtils.getId("bm_web_main_webView"));
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://pay.service.example/pay?") && url.contains("orderNo=NO1&"));

		WebActivity.JavascriptInterface bridge = web.new JavascriptInterface(web);
		bridge.onPaymentError(2, "未支付", "NO1");
		assertTrue(Wait.until(() -> heard.size() == 1));
		// the next pay has its own listener; the answered one hears no more
		BMApi.pay(activity, order, new CallbackListener(activity) {
			@Override
			public void onPaymentSuccess(String orderNo) {
				heard.add("second " + orderNo);
			}
		});
		bridge.onPaymentSuccess("NO2");
		assertTrue(Wait.until(() -> heard.size() == 2));
		assertEquals(Arrays.asList("error NO1", "second NO2"), heard);
	}
}
