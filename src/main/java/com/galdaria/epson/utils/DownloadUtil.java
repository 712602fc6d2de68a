/*
 * Downloads a file from a URL into a vadioPlayer folder on external storage while a horizontal
 * progress dialog is shown, then passes the saved file to a listener supplied by the caller.
 * download stores the activity and listener in fields first, because createDialog and the
 * completion callback both read them later.
 */
package com.galdaria.epson.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.io.IOException;

/***
 * 下载文件
 * 
 */
public class DownloadUtil {
	private DownloadListener listener;
	private Activity activity;

	public interface DownloadListener {
		/**
		 * 下载结束
		 * 
		 * @param file
		 */
		void end(Activity activity, File file);
	}

	public void download(Activity activity, String url, DownloadListener listener) {
		this.activity = activity;
		this.listener = listener;
		String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "vadioPlayer";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// Takes everything after the last slash as the file name, so a/b/app.apk gives app.apk. A
		// URL with no slash gives lastIndexOf -1, which becomes index 0, so the whole URL is the
		// name.
		String fileNameString = url.substring(url.lastIndexOf("/") + 1);
		File saveFile = new File(dirPath, fileNameString);
		try {
			// If creating the empty file throws, the stack trace is printed and the download still
			// goes ahead to the same target.
			saveFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		AQuery aq = new AQuery(activity);
		ProgressDialog dialog = createDialog();
		aq.progress(dialog).download(url, saveFile, new AjaxCallback<File>() {
			@Override
			public void callback(String url, File file, AjaxStatus status) {
				// Reads the fields set at the start of download, so the listener receives the
				// activity given to that call.
				DownloadUtil.this.listener.end(DownloadUtil.this.activity, file);
			}
		});
	}
	/**
	 * 创建对话框
	 * @return
	 */
	public ProgressDialog createDialog() {
		// Depends on the activity field, which download sets before it calls this method.
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("版本更新");
		progressDialog.setMessage("下载进度");
		progressDialog.setIcon(android.R.drawable.ic_dialog_alert);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					activity.startActivity(i);
				}
				// Back opens the home screen, and returning false leaves the key unconsumed.
				return false;
			}
		});
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}
}
