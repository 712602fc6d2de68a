/*
 * Forwards network checks and toasts to the epson utility class so network-layer callers can use
 * this package name.
 */
package com.galdaria.net;

import android.content.Context;

/**
 * 与 com.galdaria.epson.utils.CommonUtil 相同，网络层的调用者使用此名
 */
public class CommonUtil {

	/**
	 * 网络状态
	 * 
	 * @return 0 无网络，1 wifi，2 移动网络
	 */
	public static int isNetworkAvailable(Context context) {
		return com.galdaria.epson.utils.CommonUtil.isNetworkAvailable(context);
	}

	public static void showToast(Context context, String msg) {
		// showToast uses the long duration, while showToastShort keeps the short one.
		com.galdaria.epson.utils.CommonUtil.showToastLong(context, msg);
	}

	public static void showToastShort(Context context, String msg) {
		com.galdaria.epson.utils.CommonUtil.showToastShort(context, msg);
	}
}
