package com.torvenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torvenix.sdk.api.StatApi;
import com.torvenix.sdk.model.SimpleUser;
import com.torvenix.sdk.net.AsyncHttpClient;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.LocalBroadcastManager;
import com.torvenix.sdk.utils.ResourceUtils;
import com.valdelix.yaohuo.Wait;
import com.valdelix.yaohuo.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	private Activity activity;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BMApi.init(activity, 1001);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (SimpleUser user : Account.getUsers(activity)) {
			names.add(user.getUserName());
		}
		return names;
	}

	@Test
	public void accountsAreStoredEncryptedAndReadBack() {
		Account.addUser(activity, "player1", "tok1");
		Account.addUser(activity, "robot7", "rtok", true);
		List<String> names = names();
		assertTrue(names.contains("player1") && names.contains("robot7"));
		Account.deletUser(activity, "player1");
		assertEquals("[robot7]", names().toString());
		Account.deletUser(activity, "robot7");
		assertEquals("[]", names().toString());

		Current.addUserInfo(activity, "tok2", "张三", "pw");
		assertNotEquals("张三", Current.getUser(activity));
		assertEquals("张三", DESUtils.reencrypt(Current.getUser(activity)));
		assertEquals("tok2", DESUtils.reencrypt(Current.getToken(activity)));
		assertEquals("", DESUtils.reencrypt(""));
	}

	@Test
	public void resourcesAreFoundByName() {
		assertTrue(ResourceUtils.getLayoutId("bm_layout_act_web") != 0);
		assertTrue(ResourceUtils.getId("bm_web_main_webView") != 0);
		assertTrue(ResourceUtils.getStyleId("BMDialog") != 0);
	}

	private AsyncHttpResponseHandler recorder() {
		return new AsyncHttpResponseHandler() {
			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				events.add(statusCode + " " + (responseBody != null));
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				events.add("failure");
			}
		};
	}

	@Test
	public void requestsReachTheCallersHandler() {
		StubServer.start();
		new AsyncHttpClient().get("http://api.service.example/user/nameOrTel/x", recorder());
		assertTrue(Wait.until(() -> events.size() == 1));
		assertEquals("200 true", events.get(0));

		new AsyncHttpClient().get("http://api.service.example:1/user/nameOrTel/x", recorder());
		assertTrue(Wait.until(() -> events.size() == 2));
		assertEquals("failure", events.get(1));

		// the boot stat's answer reaches the caller too (no server plays its host here)
		new StatApi().qpPost(activity, recorder());
		assertTrue(Wait.until(() -> events.size() == 3));
		assertEquals("failure", events.get(2));
	}

	@Test
	public void payBroadcastReachesListenerOnce() {
		new CallbackListener(activity) {
			@Override
			public void onPaymentSuccess(String info) {
				events.add(info);
			}

			@Override
			public void onPaymentError(BMError error, String info) {
				events.add("error");
			}
		};
		Intent intent = new Intent(CallbackListener.ACTION_PAY_SUCCESS);
		intent.putExtra("orderNo", "A100");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(CallbackListener.ACTION_PAY_ERROR));
		assertTrue(Wait.until(() -> events.size() == 1));
		assertEquals("[A100]", events.toString());
	}
}
