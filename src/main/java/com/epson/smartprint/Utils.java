/*
 * Stores and checks first-use markers in the private preferences file "first_use_info": a key
 * counts as first use until setSharePreference writes any string under it.
 */
package com.epson.smartprint;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 首次使用标记的存取
 */
public class Utils {

	private static final String PREFS_NAME = "first_use_info";

	// 该key从未保存过（首次使用）时返回true
	public static boolean getSharePreference(Context con, String key) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return !prefs.contains(key);
	}

	public static void setSharePreference(Context con, String key, String value) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit saves synchronously before returning.
		editor.commit();
	}
}
