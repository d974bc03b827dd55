/*
 * Creates alert dialogs and builders that use the Holo light theme on API 14 and up and the
 * default theme below it. Because the constructors are private, the static create methods are the
 * only way to get an instance.
 */
package com.torvenix.sdk.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

/**
 * 使用浅色主题的对话框
 * @ClassName: LightAlertDialog
 * 
 */
public class LightAlertDialog extends AlertDialog {

	
	public static AlertDialog create(Context context) {
        // For example, on API 10 this takes the else branch and builds a dialog with the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new LightAlertDialog(context, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            return new LightAlertDialog(context);
        }
    }

    private LightAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    private LightAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public static Builder create(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                return new Builder(context);
            }
        }

        private Builder(Context context) {
            super(context);
        }

        /**
         * The theme constructor of AlertDialog.Builder needs API 11, and create calls it only on
         * API 14 and up.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private Builder(Context context, int theme) {
            super(context, theme);
        }

    }
}
