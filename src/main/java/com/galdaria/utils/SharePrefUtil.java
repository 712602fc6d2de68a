/*
 * Reads and writes string values in one private SharedPreferences file named "config", which every
 * caller of this class shares.
 */
package com.galdaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（网络数据缓存）
 */
public class SharePrefUtil {

	private static final String SP_NAME = "config";

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and blocks until the data is stored; its boolean result is
		// not checked here.
		sp.edit().putString(key, value).commit();
	}
}
