/*
 * Shows a dialog that loads a bundled HTML page (protocol.html from the app assets) in a WebView,
 * with an image button that closes it. The window is sized to the default display minus a fixed dp
 * margin and centered. The content container is resized to match the window. Views are looked up
 * by resource name through ResourceUtils rather than through generated R constants.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.DpiConvert;
import com.torvenix.sdk.utils.ResourceUtils;

public class BmProtocolDialog extends BaseDialog {
	private WebView webView;
	private ImageView cancelView;
	private LinearLayout linearLayout;

	protected BmProtocolDialog(Context context, CallbackListener callbackListener) {
		super(context, callbackListener);
		setContentView(ResourceUtils.getLayoutId("bm_layout_dialog_protocol"));
	}

	/**
	 * Dialog calls this after setContentView, so it already runs inside the constructor, and
	 * mContext must be set by super() before that call.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, if dp2px returns 240 for 80 dp, a 1080-px-wide display gives a 840-px
		// window; the height is reduced the same way.
		params.width = display.getWidth() - DpiConvert.dp2px(mContext, 80);
		params.height = display.getHeight() - DpiConvert.dp2px(mContext, 80);
		linearLayout = (LinearLayout) findViewById(ResourceUtils.getId("id_protocol_container"));
		// The container gets exactly the window size, so its parent in the layout is expected to
		// be a FrameLayout.
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
				params.width, params.height));
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	protected void initData() {
		// Needs findView to have run first, since webView is only assigned there.
		webView.loadUrl("file:///android_asset/protocol.html");

	}

	@Override
	protected void setListener() {
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void findView() {
		webView = (WebView) findViewById(ResourceUtils.getId("webView"));
		cancelView = (ImageView) findViewById(ResourceUtils.getId("id_protocol_cancel"));
	}

}
