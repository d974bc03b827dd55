/*
 * Shows a full-screen, portrait menu grid fetched from a remote endpoint, with an embedded WebView
 * that displays the page for the chosen item. onCreate binds the views and starts the request. The
 * success handler fills the grid, loads the first item's page and wires item clicks; each click
 * rebuilds vebViewUrl with the game id and token and then calls weburl. vebViewUrl is the shared
 * state. It decides which link hosts stay inside the WebView, and it marks the start page, where
 * the back key and the result icon close the activity instead of going back in history.
 */
package com.torvenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.adapter.BubbleMenuAdapter;
import com.torvenix.sdk.api.LoginApi;
import com.torvenix.sdk.model.BubbleMenu;
import com.torvenix.sdk.model.base.Base;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.BitmapUtils;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.JSON;
import com.torvenix.sdk.utils.LognImageUtil;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SubmiteTaskUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 泡泡菜单Acitvity
 * **/
public class BubbleMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Taken from BMApi.mContext when the activity is constructed, not the activity itself; the
	 * toasts, the adapter, the token lookup and the JavaScript bridge all use it.
	 */
	private Context context = BMApi.mContext;
	private ImageView iv_bubble_logo, iv_bubble_result;
	private GridView gd_bubble;
	private ProgressBar pb_wb_progress;
	private LoginApi loginApi;
	private List<BubbleMenu> list;
	private BubbleMenuAdapter bm_Adapter;
	private WebView wv_bubble;
	/**
	 * Null until the menu response arrives; while it is null, back and the result icon simply
	 * close the activity.
	 */
	private String vebViewUrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtils
				.getLayoutId("bm_layout_bubblemenu_activity"));
		init();
		getData();
	}

	/**
	 * Views are looked up by name through ResourceUtils, so the layout must define each of these
	 * ids or the calls on the returned views fail.
	 */
	private void init() {
		iv_bubble_logo = (ImageView) findViewById(ResourceUtils
				.getId("iv_bubble_logo"));
		iv_bubble_logo.setImageResource(LognImageUtil.getImageID());
		iv_bubble_result = (ImageView) findViewById(ResourceUtils
				.getId("iv_bubble_logo"));
		gd_bubble = (GridView) findViewById(ResourceUtils.getId("gd_bubble"));
		pb_wb_progress = (ProgressBar) findViewById(ResourceUtils
				.getId("pb_wb_progress"));
		wv_bubble = (WebView) findViewById(ResourceUtils.getId("wv_bubble"));
		iv_bubble_result = (ImageView) findViewById(ResourceUtils
				.getId("iv_bubble_result"));
		iv_bubble_result.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Mirrors the back key: at the start page, or the same URL with a trailing "#", it closes;
		// anywhere else it steps back one entry in the WebView history.
		if (v.getId() == ResourceUtils.getId("iv_bubble_result")) {
			if (vebViewUrl != null) {
				if (vebViewUrl.equals(wv_bubble.getUrl())
						|| (vebViewUrl + "#").equals(wv_bubble.getUrl())) {
					finish();
				} else {
					wv_bubble.goBack();
				}
			} else {
				finish();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Before the menu has loaded, every key, back included, gets the default Activity
		// handling.
		if (vebViewUrl == null) {
			handled = super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (vebViewUrl.equals(wv_bubble.getUrl())
						|| (vebViewUrl + "#").equals(wv_bubble.getUrl())) {
					finish();
				} else {
					wv_bubble.goBack();
				}
			} else {
				// Keys other than back skip the handled flag and go straight to the default
				// handling.
				return super.onKeyDown(keyCode, event);
			}
			// Back is reported as handled in both branches, so the default back action never
			// finishes the activity a second time.
			handled = true;
		}
		return handled;
	}

	protected void onResume() {
		super.onResume();
		// Forces portrait on every resume whenever another orientation has been requested.
		int requestOrientation = getRequestedOrientation();
		if (requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	/**
	 * Requests the menu asynchronously; all UI setup waits for the handler callbacks, so the grid
	 * stays empty until the response arrives.
	 */
	private void getData() {
		loginApi = new LoginApi();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(
					Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				// Every failure, whatever its cause, shows the same no-network toast, and the
				// WebView stays unloaded.
				Toast.makeText(context, "没有发现网络，请连接网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);

				Base base = JSON.getBubbleMenu(responseBody);
				// Anything other than a parsed response whose code equals "1" is ignored silently,
				// leaving the grid empty.
				if (base != null && base.getCode().equals("1")) {
					list = base.getBmList();
					bm_Adapter = new BubbleMenuAdapter(context, list, gd_bubble);
					gd_bubble.setAdapter(bm_Adapter);
					gd_bubble
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (position <= bm_Adapter.getCount()) {
										// Marks the clicked position in the adapter before its
										// icon is swapped to the bitmap from getMenu_action_y.
										bm_Adapter.updateList(list,
												position, true);
										ImageView ig = (ImageView) view
												.findViewById(ResourceUtils
														.getId("ig_menu_icon"));
										BubbleMenu bm = (BubbleMenu) bm_Adapter
												.getItem(position);
										ig.setImageBitmap(BitmapUtils
												.getBitmap(bm
														.getMenu_action_y()));

										// The token is read and passed through DESUtils.reencrypt
										// on every click, so each page gets the currently stored
										// token.
										String token = DESUtils
												.reencrypt(Current
														.getToken(context));
										int gameId = BMApi.getCpGameId();
										// For example, content_url P, token T and game id 7 give
										// "P?token=T&gameid=7"; this exact string later marks the
										// start page for back handling.
										vebViewUrl = bm.getContent_url()
												+ "?token=" + token
												+ "&gameid=" + gameId;
										weburl(vebViewUrl);
									}
								}
							});
					// Kept hidden until onPageFinished makes it visible, so the progress bar shows
					// instead of a blank view.
					wv_bubble.setVisibility(View.GONE);
					// Requires at least one menu entry, because get(0) on an empty list throws;
					// the first item's page opens by default with gameid placed before token.
					vebViewUrl = list.get(0).getContent_url()
							+ "?gameid="+BMApi.getCpGameId()+"&token="
							+ DESUtils.reencrypt(Current.getToken(context));
					weburl(vebViewUrl);

					List<BubbleMenu> bList = base.getBmList();
					String default_url = bList.get(0).getMenu_logo();
					Bitmap bt = BitmapUtils.getBitmap(default_url);
					BitmapDrawable bd = new BitmapDrawable(bt);
				}
			}
		};
		RequestParams params = new RequestParams();
		loginApi.qpGetTask(context, params, handler,
				"http://pay.bubble-sdk.example/qipao/QpApp/Controller/BubbleMenu.php");
	}

	/**
	 * weburl exposes this to page JavaScript under the name "qpsdk"; it is bound to the shared
	 * context field, not to the activity.
	 */
	public class javaScriptInterface {

		private Context context;

		public javaScriptInterface(Context mcontext) {
			this.context = mcontext;
		}

		@JavascriptInterface
		public void onToast(String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void startGameTask(String taskId) {
			// Integer.parseInt throws NumberFormatException when taskId is not a decimal integer,
			// and nothing here catches it.
			SubmiteTaskUtil.getInstance(context).onSubmiteId(Integer.parseInt(taskId));
		}

		@JavascriptInterface
		public void CopyCardId(String str_content) {
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clipboard gets the trimmed text, but the toast shows the text as received.
			cmb.setText(str_content.trim());
			Toast.makeText(context, "复制成功:" + str_content, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void weburl(String url) {
		WebSettings webSettings = wv_bubble.getSettings();
		// 通过setJavaScriptEnabled(true)让网页支持JavaScript功能
		webSettings.setJavaScriptEnabled(true);
		// /设置支持DOM存储。
		webSettings.setDomStorageEnabled(true);
		// /开启数据数据库权限。
		webSettings.setDatabaseEnabled(true);
		// /开启HTML5的applicationCache功能。
		webSettings.setAppCacheEnabled(true);
		// //LOAD_DEFAULT（根据cache-control决定是否从网络上取数据） /
		// LOAD_NO_CACHE （不使用缓存，只从网络获取数据） / LOAD_CACHE_ONLY
		// （不使用网络，只读取本地缓存数据） / LOAD_CACHE_ELSE_NETWORK
		// （只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据）
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// This call replaces the LOAD_DEFAULT mode set just above, so any cached copy is used,
		// even an expired one.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wv_bubble.getSettings().setLoadsImagesAutomatically(true);
		wv_bubble.loadUrl(url);
		wv_bubble.setVerticalScrollBarEnabled(false);
		wv_bubble.addJavascriptInterface(new javaScriptInterface(context),
				"qpsdk");
		wv_bubble.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		wv_bubble.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hosts are compared against the current vebViewUrl, so which links stay inside
				// the view changes with the selected menu item.
				if (Uri.parse(vebViewUrl).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					// 别的网站交给系统打开, 不在带有接口的页面中打开
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有能打开的程序: 不打开
					}
				}
				// Always returns true, so the WebView never navigates on its own; same-host pages
				// load only through the explicit loadUrl call.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each navigation hides the page and shows the progress bar until onPageFinished
				// reverses both.
				pb_wb_progress.setVisibility(View.VISIBLE);
				wv_bubble.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb_wb_progress.setVisibility(View.GONE);
				wv_bubble.setVisibility(View.VISIBLE);
			}
		});
	}
}
