/*
 * Shares a recommendation message through the ShareSDK one-key share dialog, attaching either a
 * caller-given image or an app icon written to external storage on first use. share() checks for
 * the icon file with judgeIcon, writes it with createIcon when absent, then starts the SDK and
 * configures and shows the dialog. The context given at construction supplies resources, strings
 * and the dialog host.
 */
package com.galdaria.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.epson.android.smartprint.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享管理类
 * 
 */
public class ShareManager {
	/**
	 * The icon directory; createIcon, judgeIcon and the fallback in share all build the same
	 * icon_72.png path under it.
	 */
	private String dirName = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "epson/icon";
	private Context context;

	public ShareManager(Context context) {
		this.context = context;
	}

	private void createIcon() {
		File outFile = new File(dirName);
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		File file = new File(dirName, "icon_72.png");
		FileOutputStream fos = null;
		try {
			// The drawable is decoded and written as PNG into this file, so later calls find it
			// and skip this step.
			file.createNewFile();
			fos = new FileOutputStream(file);
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.icon_72);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Closing happens outside the try, so the stream is closed even when creating or writing
		// threw an IOException.
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private boolean judgeIcon() {
		boolean result = false;
		try {
			// Any exception leaves result false, which makes share call createIcon.
			File file = new File(dirName + "/icon_72.png");
			if (file.exists()) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public void share(String pictorialImagePath) {

		if (!judgeIcon()) {
			createIcon();
		}
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		oks.setTitle(context.getString(R.string.share));
		oks.setTitleUrl("http://m.shop.example/campaign/kuaileyin/about.html");
		oks.setText("我最近在使用一款很不错的APP，可以DIY各种个性礼物，推荐给你。");
		// A null or empty path falls back to the stored icon.
		if (pictorialImagePath != null && !pictorialImagePath.equals("")) {
			oks.setImagePath(pictorialImagePath);
		} else {
			oks.setImagePath(dirName + "/icon_72.png");
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setUrl("http://m.shop.example/campaign/kuaileyin/about.html");
		oks.setSiteUrl("http://m.shop.example/campaign/kuaileyin/about.html");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Log.v("", "");
				int plat = platform.getId();
				// For platform ids 5 and 6 the recommendation sentence goes into the title and the
				// text is emptied.
				if (plat == 5 || plat == 6) {
					paramsToShare.setTitle("我最近在使用一款很不错的APP，可以DIY各种个性礼物，推荐给你。");
					paramsToShare.setText("");
				}
			}
		});
		oks.show(context);
	}

}
