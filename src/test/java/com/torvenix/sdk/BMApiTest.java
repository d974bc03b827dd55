/*
 * Checks BMApi's public entry points under Robolectric with StubServer: login with and without a
 * stored account, and cancelling the delayed auto-login. It also covers the floating button and
 * user centre, and payment through WebActivity and WebDialog. The pay tests include the page's URL
 * handling, its progress dialog and the JavaScript bridge.
 */
package com.torvenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torvenix.sdk.activity.WebActivity;
import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmLoginDialog;
import com.torvenix.sdk.dialog.BmUserInfoTableDialog;
import com.torvenix.sdk.dialog.SimpleDialog;
import com.torvenix.sdk.dialog.WebDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test gets a fresh plain Activity, initialised with game id 1001, which the pay tests expect
 * back as the "gameId" parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class BMApiTest {

	private Activity activity;
	/**
	 * Set by autoLogin's listener; null until a login completes.
	 */
	private Bundle login;

	@Before
	public void setUp() {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BMApi.init(activity, 1001);
	}

	/** Stores the account as BmDoLoginDialog does after a login, then calls login. */
	private BmDoLoginDialog autoLogin(String name, String tel) {
		// The same password goes to the server and to local storage, so the stored account can log
		// in. BMApi.login then finds that account and shows a BmDoLoginDialog, which the cast
		// relies on.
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

	@Test
	public void storedAccountLogsInAfterTheWaitOtherwiseLoginDialog() {
		BMApi.login(activity, new CallbackListener() {});
		assertTrue(ShadowDialog.getLatestDialog() instanceof BmLoginDialog);

		BmDoLoginDialog dialog = autoLogin("autouser", "13800000001");
		assertTrue(dialog.isShowing());
		assertNull(login);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Wait.until(() -> login != null));
		// The result bundle carries the uid under "com.torvenix.sdk.UID", positive for a real
		// account.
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

	/** The billing side answers nothing; only this test's bridge calls report a result. */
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
		// gameId is the 1001 passed to BMApi.init, sent as text.
		assertEquals("1001", params.getString("gameId"));
		assertEquals("1_SM1", params.getString("channel"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView page = (WebView) web.findViewById(ResourceUtils.getId("bm_web_main_webView"));
		String url = shadowOf(page).getLastLoadedUrl();
		// The trailing "&" in the check shows that orderNo is followed by further parameters.
		assertTrue(url, url.startsWith("http://pay.service.example/pay?") && url.contains("orderNo=NO1&"));

		// The bridge is built once and kept, so the success call below also comes from the first
		// page's bridge.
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
		// Although it comes from the first page, the success reaches the second pay's listener,
		// and the first listener records nothing more.
		bridge.onPaymentSuccess("NO2");
		assertTrue(Wait.until(() -> heard.size() == 2));
		// The exact list checks both the order of events and that no callback fired twice.
		assertEquals(Arrays.asList("error NO1", "second NO2"), heard);
	}

	/** Runs a page's bridge call on a thread of its own, as the WebView does, then the main looper. */
	private static void fromBridgeThread(Runnable call) throws InterruptedException {
		Thread thread = new Thread(call);
		thread.start();
		// join ensures the call has finished posting its work before idle runs that work on the
		// main looper.
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Order values reach the page whole, other sites stay out of the bridge's view, its dialog and the progress work */
	@Test
	public void payPageKeepsItsParametersSiteBridgeDialogAndProgress() throws InterruptedException {
		Bundle order = new Bundle();
		order.putString("productName", "月卡 礼包");
		order.putString("notifyUrl", "http://game.server.example/notify?a=1&b=2");
		BMApi.pay(activity, order, new CallbackListener() {});
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		WebActivity web = controller.get();
		WebView page = (WebView) web.findViewById(ResourceUtils.getId("bm_web_main_webView"));
		Uri loaded = Uri.parse(shadowOf(page).getLastLoadedUrl());
		// A space with non-ASCII text, and a URL with its own query, both come back unchanged
		// after being encoded into the page URL and decoded by getQueryParameter.
		assertEquals("月卡 礼包", loaded.getQueryParameter("productName"));
		assertEquals("http://game.server.example/notify?a=1&b=2", loaded.getQueryParameter("notifyUrl"));

		WebViewClient client = shadowOf(page).getWebViewClient();
		client.shouldOverrideUrlLoading(page, "http://pay.service.example/pay/next");
		client.shouldOverrideUrlLoading(page, "http://other.example/page");
		// A link on the pay site loads in the page itself. A link to another site leaves the page
		// as it was and is handed to an activity, with the link as its data.
		assertEquals("http://pay.service.example/pay/next", shadowOf(page).getLastLoadedUrl());
		assertEquals("http://other.example/page", shadowOf(web).getNextStartedActivity().getDataString());

		client.onPageStarted(page, "http://pay.service.example/pay/next", null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The activity goes through pause, stop, restart and resume before the page finishes, and
		// finishing must still hide that same progress dialog.
		controller.pause().stop().restart().start().resume();
		client.onPageFinished(page, "http://pay.service.example/pay/next");
		assertFalse(progress.isShowing());
		client.onPageStarted(page, "http://pay.service.example/pay/next", null);
		assertTrue(progress.isShowing());

		final WebActivity.JavascriptInterface bridge = web.new JavascriptInterface(web);
		fromBridgeThread(() -> bridge.showDialog("订单已提交"));
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof SimpleDialog && shown.isShowing());
		assertEquals("订单已提交", text(shown, "bm_simple_dialog_message_textView"));
		// Destroying the activity while a page load is running must also close the progress
		// dialog.
		controller.pause().stop().destroy();
		assertFalse(progress.isShowing());
	}

	/** WebDialog (not routed): the same page in a dialog, also built without a listener */
	@Test
	public void webDialogKeepsItsParametersSiteAndBridgeWithoutListener() throws InterruptedException {
		Bundle params = new Bundle();
		params.putString("notifyUrl", "http://game.server.example/notify?a=1&b=2");
		WebDialog dialog = new WebDialog(activity, "http://pay.service.example/pay", params);
		dialog.show();
		WebView page = (WebView) dialog.findViewById(ResourceUtils.getId("bm_web_main_webView"));
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals("http://game.server.example/notify?a=1&b=2", Uri.parse(url).getQueryParameter("notifyUrl"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/page");
		// A link to another site leaves the last loaded URL at the original page.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());

		final WebDialog.JavascriptInterface bridge = dialog.new JavascriptInterface(activity);
		fromBridgeThread(() -> bridge.showDialog("订单已提交"));
		assertEquals("订单已提交", text(ShadowDialog.getLatestDialog(), "bm_simple_dialog_message_textView"));
		// These calls run with no listener at all and must not throw; after them and an idle, the
		// dialog is no longer showing.
		bridge.onPaymentSuccess("NO1");
		bridge.logout("1", "webuser");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
