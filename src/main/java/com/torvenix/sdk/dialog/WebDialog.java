/*
 * Shows a full-screen dialog whose WebView loads a base url plus the bundle's entries as a query
 * string, and lets that page call back through a script bridge named "qpsdk". Everything is built
 * while the constructor runs: BaseDialog's setContentView calls findView, then initData, which
 * sets up the WebView, routes links and starts the load. Phone links and other hosts go to the
 * system, while same-host links stay inside. Bridge calls update stored account data through
 * Account, Current, Info and Conf, forward payment and logout events to the listener, and close
 * the dialog.
 */
package com.torvenix.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvenix.sdk.BMError;
import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.Conf;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.share.Info;
import com.torvenix.sdk.utils.ResourceUtils;

public class WebDialog extends BaseDialog {
    public static final String MESSAGE = "message";
    public static final String CODE = "code";
    private WebView webView;
    private String url;
    /**
     * Each entry becomes one key=value pair in the query string; null means the base url is loaded
     * unchanged.
     */
    private Bundle params;
    /**
     * Null with the three-argument constructor; then payment and logout events reach no one,
     * though logout still clears stored data and closes the dialog.
     */
    private CallbackListener listener;
    /**
     * Created in initData before the first load and set to null in onStop, which is why the page
     * callbacks check for null.
     */
    private AlertDialog progress;
    private static final String NAME_SPASE = "qpsdk";


    /**
     * Sets no content view, so findView and initData never run and the WebView stays null with
     * this constructor.
     */
    public WebDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * 初始化dialog
     */
    public WebDialog(Activity context, String url, Bundle bundle) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        setOwnerActivity(context);
        // url and params must be assigned before setContentView, because setContentView runs
        // initData at once and initData reads both.
        this.url = url;
        this.params = bundle;
        setContentView(ResourceUtils.getLayoutId("bm_layout_act_web"));
    }


    public WebDialog(Activity context, String url, Bundle bundle, CallbackListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        setOwnerActivity(context);
        this.listener = listener;
        this.url = url;
        this.params = bundle;
        setContentView(ResourceUtils.getLayoutId("bm_layout_act_web"));
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        // Page script reaches the inner JavascriptInterface as window.qpsdk and can call its
        // annotated methods.
        webView.addJavascriptInterface(new JavascriptInterface(getContext()), NAME_SPASE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        WebDialog.this.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有拨号程序: 不打开
                    }
                } else {
                    // Hosts are compared against the field url, the base address without the
                    // query. A same-host link without "weixin" in it loads here, while another
                    // host, or any address containing "weixin", goes to the system. A failed start
                    // of an outside app is ignored.
                    if (!url.contains("weixin") && Uri.parse(WebDialog.this.url).getHost().equals(Uri.parse(url).getHost())) {
                        loadurl(view, url);
                    } else {
                        // 微信和别的网站交给系统打开, 不在带有接口的页面中打开
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // 没有能打开的程序: 不打开
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isShowing checks make repeated start or finish callbacks harmless.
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
        // A bundle holding a=1 and b=x y gives ?a=1&b=x%20y& in keySet order: each value goes
        // through String.valueOf and URI encoding, and the trailing & stays.
        StringBuffer query = new StringBuffer();
        if (params != null) {
            query.append("?");
            for (String key : params.keySet()) {
                query.append(key);
                query.append("=");
                query.append(Uri.encode(String.valueOf(params.get(key))));
                query.append("&");
            }
        }
        //启动对话框
        progress = LightProgressDialog.create(getContext(), "载入中，请稍后...");
        progress.setCanceledOnTouchOutside(false);
        loadurl(webView, url + query.toString());
        System.err.println(url + query.toString());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(ResourceUtils.getId("bm_web_main_webView"));
    }



    /**
     * The one path for loads, used for the first page and for same-host links.
     */
    public void loadurl(final WebView view, final String url) {
        view.loadUrl(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, progress is null, so pages loaded after the stop show no progress dialog at
        // all.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
    }


    /**
     * Page script calls these methods on a WebView background thread, not the UI thread, which is
     * why showDialog posts its work to the owner activity.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * back2Game and bindMobile both just close this dialog; neither notifies the listener.
         */
        @android.webkit.JavascriptInterface
        public void back2Game() {
            cancel();
        }

        @android.webkit.JavascriptInterface
        public void bindMobile() {
            cancel();
        }

        @android.webkit.JavascriptInterface
        public void logout(String uid, String userName) {
            // Stored token, current token and user info for userName are cleared before notifying,
            // so the listener sees the account already gone; the dialog closes even with no
            // listener.
            Account.deletToken(getContext(), userName);
            Current.deletCurrentToken(getContext(), userName);
            Info.deletUser(getContext(), userName);
            if (listener != null) {
                listener.onLogout(uid, userName);
            }
            cancel();
        }

        @android.webkit.JavascriptInterface
        public void tokenExpired(String uid, String userName) {
            // Handled exactly as a logout.
            logout(uid, userName);
        }


        @android.webkit.JavascriptInterface
        public void onPaymentSuccess(String orderNo) {
            // Payment results are only forwarded; the dialog stays open until the page closes it,
            // for example through back2Game.
            if (listener != null) {
                listener.onPaymentSuccess(orderNo);
            }
        }

        @android.webkit.JavascriptInterface
        public void onPaymentError(int code, String msg, String orderNo) {
            // code and msg come from script and are wrapped unchanged.
            BMError qpError = new BMError(code, msg);
            if (listener != null) {
                listener.onPaymentError(qpError, orderNo);
            }
        }

        @android.webkit.JavascriptInterface
        public void showDialog(final String msg) {
            getOwnerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final SimpleDialog simpleDialog = new SimpleDialog(getContext(), null);
                    simpleDialog.setMessage(msg);
                    simpleDialog.setPositiveButton(ResourceUtils.getStringId("bm_strings_i_get_it"), new View.OnClickListener() {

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
        public void onAccountChange(String oldUserName, String newUserName) {
            // Swaps oldUserName for newUserName in Account with an empty second argument, drops
            // the old Info entry and switches Current. No listener is told and the dialog stays
            // open. Current.changeUser gets the bridge's own context while the other calls use the
            // dialog's.
            Account.deletUser(getContext(), oldUserName);
            Account.addUser(getContext(), newUserName, "");
            Info.deletUser(getContext(), oldUserName);
            Current.changeUser(context, newUserName);
        }

        @android.webkit.JavascriptInterface
        public void onAutoLoginChange(boolean autoLogin) {
            // Stores the flag under a fixed key; nothing in this dialog reads it back.
            Conf.putObject(getContext(), "com.torvenix.sdk.share.KEY_AUTO_LOGIN", autoLogin);
        }

    }
}
