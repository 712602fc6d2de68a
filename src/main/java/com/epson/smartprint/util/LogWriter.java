/*
 * Thin wrapper that passes a tag and message to Android's debug log.
 */
package com.epson.smartprint.util;

import android.util.Log;

public class LogWriter {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
