/*
 * Decodes bitmaps either from the app's assets or from a file path, returning null when the source
 * cannot be read or decoded.
 */
package com.galdaria.epson.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取
 */
public class BitmapUtil {

	/**
	 * 从 assets 读取图片
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			// On an IOException the error is only logged, and image stays null for the caller.
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 从存储卡读取图片，路径为空时返回 null
	 */
	public static Bitmap getImageFromSdFile(Context context, String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
