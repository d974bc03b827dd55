/*
 * Downloads an updated APK into app-private storage while showing progress, then offers to install
 * it. updateNewVersion must run first to set apkUrl. showDownloadDialog then shows a
 * non-cancelable progress dialog and starts mdownApkRunnable on its own thread. The worker writes
 * bamenbox.apk and sends progress, end and error codes to mHandler. The handler updates the bar
 * and replaces the progress dialog with a result dialog, whose button installs only after a
 * successful download.
 */
package com.torvenix.sdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.torvenix.sdk.dialog.base.BaseDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdataVersionManager extends BaseDialog {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_SOCKET_ERROR = 3;
	private static final int DOWN_SAVEFILE_ERROR = 4;
	private static final String saveFileName = "bamenbox.apk";
	private Context mContext;
	private String apkUrl;
	private ProgressBar mProgress;
	
	private Dialog downloadDialog;
	private Dialog completeDialog;
	private Dialog noticeDialog;

	public String updateMsg = "程序版本已更新，最新版本为2.6.9 请下载最新版本！";
	private String donloadErrorMsg = "升级失败,请检查网络是否正常或存储空间最否足够!";
	private String completeMsg = "下载完成,将进行安装!";

	private Thread downLoadThread;
	View v;
	private boolean interceptFlag = false;
	/**
	 * Percent written by the worker thread and read by mHandler for the progress bar.
	 */
	private int progress;
	/**
	 * True only after DOWN_OVER; it decides whether the result dialog's button starts
	 * installation.
	 */
	private boolean canInstalled = false;
	

	public UpdataVersionManager(Context context, int theme) {
		super(context, theme);

		mContext = context;
	}


	/**
	 * 更新信息
	 */
	public void updateNewVersion(String strURL, String apkVersion) {
		// Only the URL is kept; the download thread reads it when it starts.
		apkUrl = strURL;


	}

	/**
	 * 显示下载进度条
	 */
	public void showDownloadDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("正在下载新的安装包!");
		LayoutInflater from = LayoutInflater.from(mContext);
		v = from.inflate(ResourceUtils.getLayoutId("bm_layout_download_progress"), null);
		mProgress = (ProgressBar) v.findViewById(ResourceUtils.getId("download_progress"));
		builder.setView(v);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel ends the whole app process.
				android.os.Process.killProcess(android.os.Process.myPid());
				dialog.dismiss();
				interceptFlag = true;
			}
		});

		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setCancelable(false);
		downloadDialog.show();

		downloadApk();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);

				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();

				// Removes any earlier download so the new file starts empty.
				mContext.deleteFile(saveFileName);
				fos = mContext.openFileOutput(saveFileName, Context.MODE_WORLD_READABLE);

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					// A read of zero or -1 bytes marks the end of the stream and is reported as
					// DOWN_OVER. Stopping through interceptFlag sends no message.
					int numread = is.read(buf);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					count += numread;
					// Casting to float avoids integer division. For example, 512000 of 1024000
					// bytes gives 0.5 * 100 = 50.
					progress = (int) (((float) count / length) * 100);
					fos.write(buf, 0, numread);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					fos.flush();
				} while (!interceptFlag);
				
			} catch (MalformedURLException e) {
				// A malformed URL is reported as DOWN_SOCKET_ERROR and any other failure as
				// DOWN_SAVEFILE_ERROR. Both show the same message and disallow installing.
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_SOCKET_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_SAVEFILE_ERROR);
			} catch(Throwable e){
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_SAVEFILE_ERROR);
			} finally {
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) conn.disconnect();
			}
		}
	};

	/**
	 * Bound to the Looper of the thread constructing this dialog, so the progress bar and dialogs
	 * are touched on that thread rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				canInstalled = true;
				showCompleteDialog(completeMsg);
				break;
			case DOWN_SOCKET_ERROR:
				canInstalled = false;
				showCompleteDialog(donloadErrorMsg);
				break;
			case DOWN_SAVEFILE_ERROR:
				canInstalled = false;
				showCompleteDialog(donloadErrorMsg);
				break;
			}
		}
	};

	private void showCompleteDialog(String msg) {
		// The progress dialog is closed first. The result dialog cannot be dismissed except
		// through its button.
		downloadDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (canInstalled)
					installApk();
			}
		});
		completeDialog = builder.create();
		completeDialog.setCanceledOnTouchOutside(false);
		completeDialog.setCancelable(false);
		completeDialog.show();
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private void installApk() {
		// Checks the app's files directory case-insensitively; if the file is gone, nothing is
		// launched.
		String[] fileList = mContext.fileList();
		boolean isExist = false;
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].equalsIgnoreCase(saveFileName)) {
				isExist = true;
				break;
			}
		}

		if (isExist) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// This path is where openFileOutput stored the file, and it is handed to the package
			// installer as a file URI.
			String filePath = "file:///data/data/" + mContext.getApplicationInfo().packageName + "/files/" + saveFileName;
			i.setDataAndType(Uri.parse(filePath), "application/vnd.android.package-archive");
			mContext.startActivity(i);
		}

	}

	/**
	 * Left empty because all visible UI comes from the AlertDialogs built above.
	 */
	@Override
	protected void findView() {
        
	}

	@Override
	protected void setListener() {
        
	}

	@Override
	protected void initData() {
        
	}

}
