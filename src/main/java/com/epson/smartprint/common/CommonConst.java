/*
 * Holds shared constants plus DEVICE_TYPE, a mutable static that ActionBarActivity sets to
 * SMART_PHONE or TABLET on every create.
 */
package com.epson.smartprint.common;

/**
 * 共通で利用する定数を定義
 */
public class CommonConst {

	// デバイスの種類を指定
	public static final int SMART_PHONE = 0;
	public static final int TABLET = 1;
	public static int DEVICE_TYPE = SMART_PHONE;

	public static final int PRINT_SUCCESS = 0;
	public static final int PRINT_FAILED = 1;

	public static final String USER_PERMISSION_ACCEPT = "user_permission_accept";
}
