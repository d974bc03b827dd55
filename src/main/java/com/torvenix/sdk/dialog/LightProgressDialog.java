/*
 * Builds a loading dialog that shows a message, and chooses its form by platform level. API 9 and
 * up get a themed or plain ProgressDialog with a spinner. API 8 and below get an alert dialog with
 * an inflated layout. Both create methods end in the CharSequence version.
 */
package com.torvenix.sdk.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvenix.sdk.utils.LognImageUtil;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 适配4.0及以前系统
 * @ClassName: LightProgressDialog
 * 
 */
public class LightProgressDialog extends ProgressDialog {

	/**
	 * The message argument is not used here; create sets it afterwards.
	 */
	private LightProgressDialog(Context context, CharSequence message) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
	}

	/**
	 * 用字符串资源作为提示文字创建加载对话框
	 * 
	 * @param context
	 *            the context
	 */
	public static AlertDialog create(Context context, int message) {
        // The resource id is resolved here, so an unknown id throws Resources.NotFoundException
        // before any dialog is built.
        return create(context, context.getResources().getString(message));
    }

    public static AlertDialog create(Context context, CharSequence message) {
        ProgressDialog progressDialog;
        AlertDialog alertDialog;
        // Example: API 15 takes the inner branch and gets the light-themed subclass, API 10 gets a
        // plain ProgressDialog, and API 8 falls back to the layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                progressDialog = new LightProgressDialog(context, message);
                alertDialog = progressDialog;
            } else {
                progressDialog = new ProgressDialog(context);
                alertDialog = progressDialog;
            }
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(
            		LognImageUtil.getProgressLogn()));
        } else {
            alertDialog = LightAlertDialog.create(context);
            // The layout must contain a tv_loading TextView, or the setText below fails with a
            // NullPointerException.
            View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("bm_progress_dialog"), null);
            TextView textView = (TextView) view.findViewById(ResourceUtils.getId("tv_loading"));
            textView.setText(message);
            alertDialog.setView(view);
        }
        return alertDialog;
    }
}
