/*
 * Fetches a URL's body on a new thread and reports the result on the main thread. doGet starts the
 * thread, and get reads the whole response as UTF-8. A Handler on the context's main looper then
 * delivers onResponse, or onCancelled when no body was read.
 */
package com.sdk.utils;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET on a background thread; the result reaches the listener on the main thread.
 */
public class SdkHttpTask {

	private Handler handler;

	public SdkHttpTask(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void doGet(final SdkHttpListener listener, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This stays null when get throws an IOException, and the posted runnable turns
				// that null into onCancelled.
				String body = null;
				try {
					body = get(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String data = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (data == null) {
							listener.onCancelled();
						} else {
							listener.onResponse(data);
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// The finally block makes disconnect run even when opening or reading the stream
			// throws.
			connection.disconnect();
		}
	}
}
