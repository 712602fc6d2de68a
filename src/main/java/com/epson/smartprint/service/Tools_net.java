/*
 * Static helpers for a connectivity check and one shared non-cancelable progress dialog;
 * waitingNoTitle replaces the stored dialog, and closeDialog dismisses and clears it.
 */
package com.epson.smartprint.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * 网络检查与等待对话框
 */
public class Tools_net {

	/**
	 * Only the most recently shown dialog is kept; closeDialog acts on that one.
	 */
	private static ProgressDialog dialog;

	// 是否联网
	public static boolean check_connect_net(Context con) {
		ConnectivityManager manager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 无标题的等待对话框
	public static void waitingNoTitle(Context con, String message) {
		dialog = new ProgressDialog(con);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}

	// 关闭等待对话框
	public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
