/*
 * Checks for a new version through UpdataControl. When an update is requested, it downloads the
 * package with DownloadUtil and then opens the downloaded file for installation.
 */
package com.galdaria.epson.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galdaria.epson.net.http.UpdataControl;
import com.galdaria.utils.Commons;

import java.io.File;

/***
 * 版本更新工具
 * 
 */
public class UpdateUtil {
	// 检查更新
	public static void inspectVersion(Activity activity) {
		UpdataControl control = new UpdataControl();
		control.request(activity, Commons.URL_Version, null);
	}

	// 更新文件
	public void update(Activity activity, String url) {
		DownloadUtil downloadUtil = new DownloadUtil();

		downloadUtil.download(activity, url, new DownloadUtil.DownloadListener() {

			@Override
			public void end(Activity activity, File file) {
				UpdateUtil.this.install(activity, file);
			}
		});
	}

	// 安装程序
	private void install(Activity activity, File file) {
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Gives the downloaded file to the system as an Android package so the installer
			// opens, then finishes the current activity.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent);
			activity.finish();
		} else {
			// With no file, nothing is installed, and a short toast asks the user to download
			// again.
			Toast.makeText(activity, "文件下载错误，请重新下载！", Toast.LENGTH_SHORT).show();
		}
	}
}
