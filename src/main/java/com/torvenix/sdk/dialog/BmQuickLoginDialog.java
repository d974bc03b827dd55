/*
 * Shows the username and password it is given and offers two ways to continue, both ending in
 * doLogin. The first button goes straight to login. The second draws the whole dialog window into
 * a PNG under external storage and asks the media scanner to index it. It then plays an animation
 * on the container and logs in only when that animation ends. doLogin hands the same credentials
 * and callbackListener on to a new BmDoLoginDialog and closes this one.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 快捷登录的Dialog
 * 
 */
public class BmQuickLoginDialog extends BaseDialog implements View.OnClickListener {
	private Button mIsKnowBtn, mSaveScreenBtn;
	private TextView mShowUserNameTv, mShowPwdTv;
	private LinearLayout container;

	/** 用户名称 **/
	private String mUserName;
	/** 密码 **/
	private String mPwd;
	/** 外部存储根路径 **/
	private final static String SAVE_PIC_PATH = Environment
			.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().getAbsolutePath()
			: "/mnt/sdcard";// 保存到SD卡
	/** 保存图片的路径 **/
	private final static String SAVE_REAL_PATH = SAVE_PIC_PATH + "/bmsdk/savePic";

	/**
	 * The credentials are stored before setContentView; findView later reads them to fill the two
	 * text views.
	 */
	public BmQuickLoginDialog(Context context, String userName, String pwd, CallbackListener callbackListener) {
		super(context, callbackListener);
		mUserName = userName;
		mPwd = pwd;
		setContentView(ResourceUtils.getLayoutId("bm_dialog_quick_login"));
	}

	@Override
	public void onClick(View v) {
		// Resource ids are resolved by name at runtime, so they are compared with if/else rather
		// than a switch on constants.
		int id = v.getId();
		if (id == ResourceUtils.getId("btn_dialogQuickLogin_isKnow")) {// 知道了
			doLogin();
		} else if (id == ResourceUtils.getId("btn_dialogQuickLogin_saveScreen")) {// 保存截屏
			// The decor view covers the whole dialog window, so the capture includes the window
			// frame as well as the content.
			View mDialogContentView = this.getWindow().getDecorView();
			// The name is the current millisecond count plus ".png". Two saves in the same
			// millisecond share a name, and the second is skipped because saveCustomViewBitmap
			// ignores files that already exist.
			saveCustomViewBitmap(mContext, mDialogContentView, System.currentTimeMillis() + ".png");
			Animation animation = AnimationUtils.loadAnimation(mContext, ResourceUtils.getAnimId("bm_save_pic_anim"));
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					doLogin();
				}
			});
			// Login is deferred to onAnimationEnd, so the dialog stays open until the animation
			// has played out.
			container.startAnimation(animation);
		}
	}

	/**
	 * 跳转到登录页面
	 **/
	public void doLogin() {
		// The next dialog is shown before this one is dismissed, with the same name, password and
		// listener.
		BmDoLoginDialog bmDoLoginDialog = new BmDoLoginDialog(
		    mContext, mUserName, mPwd, callbackListener);
		bmDoLoginDialog.show();
		dismiss();
	}

	/**
	 * 保存bitmap
	 * 
	 * @param context
	 *            上下文
	 * @param v
	 *            截图的view
	 * @param fileName
	 *            截图文件名
	 */
	private void saveCustomViewBitmap(Context context, View v,
			String fileName) {
		// The bitmap is sized to the view's current size, so the view must already be laid out. A
		// zero width or height makes createBitmap throw.
		Bitmap temBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(temBitmap);
		// Drawing into the canvas renders the view hierarchy into temBitmap without touching the
		// screen.
		v.draw(canvas);

		File folder = null;
		String subFolder = SAVE_REAL_PATH;
		// 创建文件夹 并指定 位置
		folder = new File(subFolder);
		// The mkdirs result is not checked. If the folder cannot be made, createNewFile throws an
		// IOException, which ends in the failure toast.
		if (!folder.exists()) {
			folder.mkdirs();// 创建多层目录，若不存在
		}

		// 创建文件在folder目录下
		File myCaptureFile = new File(subFolder, fileName);

		// If the file already exists nothing is written and no toast appears.
		if (!myCaptureFile.exists()) {
			try {
				// 创建文件
				myCaptureFile.createNewFile();
				// 文件输出流
				FileOutputStream foStream = new FileOutputStream(myCaptureFile);
				// 以PNG格式写入图片
				temBitmap.compress(Bitmap.CompressFormat.PNG, 100, foStream);
				// 写入到SDCard
				foStream.flush();
				foStream.close();
				// 更新相册
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(myCaptureFile);
				intent.setData(uri);
				// The scan broadcast makes the new file visible to gallery apps.
				context.sendBroadcast(intent);
				Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Nothing to load; the views are filled from the constructor arguments in findView.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		// Both buttons share onClick, which tells them apart by id.
		mIsKnowBtn.setOnClickListener(this);
		mSaveScreenBtn.setOnClickListener(this);
	}

	@Override
	protected void findView() {
		mShowUserNameTv = (TextView) findViewById(ResourceUtils
				.getId("tv_dialogQuickLogin_accounts"));
		// An empty or null name leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(mUserName)) {
			mShowUserNameTv.setText(mUserName);
		}
		mShowPwdTv = (TextView) findViewById(ResourceUtils
				.getId("tv_dialogQuickLogin_pwd"));
		if (!TextUtils.isEmpty(mPwd)) {
			mShowPwdTv.setText(mPwd);
		}
		mIsKnowBtn = (Button) findViewById(ResourceUtils
				.getId("btn_dialogQuickLogin_isKnow"));
		mSaveScreenBtn = (Button) findViewById(ResourceUtils
				.getId("btn_dialogQuickLogin_saveScreen"));
		container = (LinearLayout) findViewById(ResourceUtils
				.getId("bm_dialog_quick_login_container"));

	}

}
