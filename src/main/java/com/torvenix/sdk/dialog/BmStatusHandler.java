/*
 * Shared response handler for the dialogs' API calls. Subclasses supply only onStatusOk. On a
 * success response, the body is parsed and split on its status field; on a failure, a retry toast
 * is shown.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.widget.Toast;

import com.torvenix.sdk.net.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新接口的回调: status为1时交给onStatusOk, 否则提示服务器的msg; 网络失败或数据异常时提示稍候再试
 */
abstract class BmStatusHandler extends AsyncHttpResponseHandler {

	private Context mContext;

	BmStatusHandler(Context context) {
		mContext = context;
	}

	protected abstract void onStatusOk(JSONObject js) throws JSONException;

	@Override
	protected void handleSuccessMessage(int statusCode, Header[] headers, String responseString) {
		// The base handling runs first, and only then is the body read as JSON.
		super.handleSuccessMessage(statusCode, headers, responseString);
		try {
			JSONObject js = new JSONObject(responseString);
			if (js.getInt("status") == 1) {
				onStatusOk(js);
			} else {
				Toast.makeText(mContext, js.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// This retry toast covers malformed JSON, a missing status or msg, and any
			// JSONException thrown from onStatusOk.
			Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleFailureMessage(Throwable error, String responseBody) {
		super.handleFailureMessage(error, responseBody);
		Toast.makeText(mContext, "网络开小差了,请稍候再试", Toast.LENGTH_SHORT).show();
	}
}
