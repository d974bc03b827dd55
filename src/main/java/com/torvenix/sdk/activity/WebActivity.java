/*
 * Hosts an in-app browser that opens the URL and query parameters from its launch intent and gives
 * the page a JavaScript bridge named "bmsdk". onCreate reads the extras. initData then configures
 * the WebView, builds the query string, creates the loading dialog and starts the load. Bridge
 * calls for logout, token expiry and payment results clear local account records or send local
 * broadcasts. Their actions and extra keys match what CallbackListener listens for, which is how
 * the results reach the game's listener.
 */
package com.torvenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.activity.base.BaseActivity;
import com.torvenix.sdk.dialog.LightProgressDialog;
import com.torvenix.sdk.dialog.SimpleDialog;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.Conf;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.share.Info;
import com.torvenix.sdk.utils.LocalBroadcastManager;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 内部浏览器Activity.
 * 
 */
public class WebActivity extends BaseActivity {

	/** Key name of message. */
	public static final String MESSAGE = "message";

	/** Key name of code. */
	public static final String CODE = "code";

	/** NameSpace of javasciprt. */
	public static final String NAME_SPASE = "bmsdk";

	/** record url string for loading. */
	private String url;

	/** record the progress dialog shown while a page loads. */
	private AlertDialog progress;

	/** mainWebView for show webpage. */
	private WebView webView;

	private LocalBroadcastManager lbm;

	/**
	 * Extras appended to url as a query string; null when the launch intent carries no bundle
	 * under that key.
	 */
	public Bundle params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Must be non-null: initData concatenates it and shouldOverrideUrlLoading parses its host.
		url = intent.getStringExtra("qp_sdk_web_url");
		params = intent.getBundleExtra("qp_sdk_web_url_params");
		lbm = LocalBroadcastManager.getInstance(this);
		setContentView(ResourceUtils.getLayoutId("bm_layout_act_web"));
	}

	@Override
	protected void findView() {
		// initData uses this webView, so the view must be bound before initData runs.
		webView = (WebView) findViewById(ResourceUtils
				.getId("bm_web_main_webView"));
	}

	@Override
	protected void setListener() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavascriptInterface(WebActivity.this), NAME_SPASE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// True tells the WebView this code handled the URL; only the failed "weixin"
				// branch returns false.
				boolean hasDeal = true;
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 没有拨号程序: 不打开
					}
				} else if (url.contains("weixin")) {
					// If starting an external activity for the "weixin" URL fails, a toast is
					// shown, the activity finishes, and false lets the WebView try the URL itself.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getApplication(), "请安装微信",
								Toast.LENGTH_SHORT).show();
						finish();
						hasDeal = false;
					}
				} else if (Uri.parse(WebActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
					// The comparison uses the field WebActivity.this.url, because the url
					// parameter shadows it.
					loadurl(view, url);
				} else {
					// 别的网站交给系统打开, 不在带有接口的页面中打开
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有能打开的程序: 不打开
					}
				}
				return hasDeal;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// progress stays null until it is created just before the first load, so pages
				// started earlier show no dialog.
				if (progress != null && !progress.isShowing()) {
					progress.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// Each pair is appended as key=encodedValue followed by "&"; for example {a: 1, b: "x y"}
		// becomes "a=1&b=x%20y&", with bundle key order deciding the order of pairs.
		StringBuffer query = new StringBuffer();
		if (params != null) {
			for (String key : params.keySet()) {
				query.append(key).append("=").append(Uri.encode(String.valueOf(params.get(key))))
						.append("&");
			}
		}
		progress = LightProgressDialog.create(this, "载入中，请稍候...");
		progress.setCanceledOnTouchOutside(false);
		// No "?" is inserted, so url must already end with "?" or "&" for the pairs to parse as
		// query parameters.
		loadurl(webView, url + query.toString());
	}

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void back2Game() {
			finish();
		}

		@android.webkit.JavascriptInterface
		public void bindMobile() {
			finish();
		}

		@android.webkit.JavascriptInterface
		public void logout(String uid, final String username) {
			// Removes the user's stored token, current token and user info before announcing the
			// logout, so listeners see the cleared state.
			Account.deletToken(WebActivity.this, username);
			Current.deletCurrentToken(WebActivity.this, username);
			Info.deletUser(WebActivity.this, username);
			Intent intent = new Intent(CallbackListener.ACTION_LOGOUT);
			intent.putExtra("uid", uid);
			intent.putExtra("username", username);
			// CallbackListener passes logout broadcasts through even after it has taken a payment
			// result, so onLogout always fires.
			lbm.sendBroadcast(intent);
			finish();
		}

		@android.webkit.JavascriptInterface
		public void tokenExpired(String uid, String username) {
			// Handled exactly like an explicit logout: stored data is cleared, the broadcast is
			// sent and the activity finishes.
			logout(uid, username);
		}

		@android.webkit.JavascriptInterface
		public void onPaymentSuccess(String orderNo) {
			// Unlike logout this does not finish the activity, and each CallbackListener reacts
			// only to the first payment result it receives.
			Intent intent = new Intent(CallbackListener.ACTION_PAY_SUCCESS);
			intent.putExtra("orderNo", orderNo);
			lbm.sendBroadcast(intent);
		}

		@android.webkit.JavascriptInterface
		public void onPaymentError(int code, String message, String orderNo) {
			Intent intent = new Intent(CallbackListener.ACTION_PAY_ERROR);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("code", code);
			intent.putExtra("message", message);
			lbm.sendBroadcast(intent);
		}

		@android.webkit.JavascriptInterface
		public void showDialog(final String message) {
			// Bridge methods run off the main thread, so the dialog must be built and shown on the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final SimpleDialog simpleDialog = new SimpleDialog(
							WebActivity.this, null);
					simpleDialog.setMessage(message);
					simpleDialog.setPositiveButton(
							ResourceUtils.getStringId("bm_strings_i_get_it"),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									simpleDialog.dismiss();
								}
							});
					simpleDialog.show();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void onAccountChange(String oldAccount, String newAccount) {
			// Moves the stored account entry from the old name to the new one, passing "" as the
			// second value, and drops the old user's info.
			Account.deletUser(WebActivity.this, oldAccount);
			Account.addUser(WebActivity.this, newAccount, "");
			Info.deletUser(WebActivity.this, oldAccount);
			Current.changeUser(context, newAccount);
		}

		@android.webkit.JavascriptInterface
		public void onAutoLoginChange(boolean isOn) {
			// Stores the flag through Conf under a fixed key string that other code must use to
			// read it.
			Conf.putObject(WebActivity.this, "com.torvenix.sdk.share.KEY_AUTO_LOGIN", isOn);
		}
	}

	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

	/**
	 * When {@link WebActivity} is destroyed, should dismiss the progress dialog and clear its reference.
	 */
	@Override
	protected void onDestroy() {
		// The dialog is dismissed so it is not left attached to the destroyed activity's window,
		// and the reference is cleared.
		super.onDestroy();
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = null;
	}

}
