/*
 * Resolves the running platform into the static platformId and curstomId that other utilities
 * read. It first tries a two-line file in public external storage (a name, then an integer), then
 * the app channel string. If neither source yields both values, the defaults 1 and "SM1" stay.
 */
package com.torvenix.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class GameBoxUtil {

	public static int platformId = 1;
	public static String curstomId = "SM1";

	public static boolean checkGameBox(Context mContext) {
		// curstomPlatform
		String curstomName = null;
		int platform = -1;
		FileInputStream stream = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = Environment
						.getExternalStoragePublicDirectory("curstomPlatform");

				stream = new FileInputStream(file);
				InputStreamReader streamreader = new InputStreamReader(stream);

				BufferedReader filereader = new BufferedReader(streamreader);

				curstomName = filereader.readLine();
				platform = Integer.valueOf(filereader.readLine());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (curstomName == null || platform == -1) {
			try {
				String channel = ChannelUtil.getChannel(mContext);
				// A channel such as "4_ABC" gives platform 4 and name "ABC". A missing or
				// non-numeric part throws, and the exception is ignored.
				String[] split = channel.split("_");
				curstomName = split[1];
				platform = Integer.valueOf(split[0]);
			} catch (Exception e) {
				
			}
		}

		// Both values must be present before the statics change.
		if (curstomName != null && platform != -1) {
			curstomId = curstomName;
			platformId = platform;
		}

		return true;
	}

}
