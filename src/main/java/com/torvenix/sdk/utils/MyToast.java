/*
 * Shows a long toast using the bm_layout_toast layout, with the message text and the platform
 * title logo from LognImageUtil. The instance form builds the toast once and lets callers chain
 * setGravity and show. The static show builds, centers and shows a new toast in one call.
 */
package com.torvenix.sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MyToast {
	Toast toast;

	/**
	 * The layout must contain both looked-up views; otherwise findViewById returns null and
	 * setText or setImageResource throws.
	 */
	public MyToast(Context context, String msg) {
		LayoutInflater from = LayoutInflater.from(context);
		View inflate = from.inflate(ResourceUtils.getLayoutId("bm_layout_toast"),
				null);
		
		TextView toast_msg = (TextView) inflate
				.findViewById(ResourceUtils.getId("bm_login_welcome_textView"));
		toast_msg.setText(msg);
		ImageView mImage_title_logo = (ImageView) inflate.findViewById(ResourceUtils.getId("bm_image_title_logo"));
		mImage_title_logo.setImageResource(LognImageUtil.getImageID());
		
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(inflate);

	}

	/**
	 * Offsets are fixed at zero, and it returns this so the call can be chained before show.
	 */
	public MyToast setGravity(int gravity) {
		toast.setGravity(gravity, 0, 0);
		return this;
	}

	public MyToast show() {
		toast.show();
		return this;
	}

	public static void show(Context context, String msg) {
		LayoutInflater from = LayoutInflater.from(context);
		View inflate = from.inflate(ResourceUtils.getLayoutId("bm_layout_toast"),
				null);
		
		TextView toast_msg = (TextView) inflate
				.findViewById(ResourceUtils.getId("bm_login_welcome_textView"));
		toast_msg.setText(msg);
		ImageView mImage_title_logo = (ImageView) inflate.findViewById(ResourceUtils.getId("bm_image_title_logo"));
		mImage_title_logo.setImageResource(LognImageUtil.getImageID());
		
		
		
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(inflate);
		toast.show();
	}

}
