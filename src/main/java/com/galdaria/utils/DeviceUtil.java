/*
 * Static helpers for screen metrics, dp-to-pixel conversion, saving bitmaps and announcing them to
 * the media scanner, reading bitmaps and thumbnails from paths, resolving gallery Uris to file
 * paths, and creating files. The methods work independently. saveBitmapAndRecycle wraps
 * saveBitmap, and the width and height fields stay zero until initScreenSize runs.
 */
package com.galdaria.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设备与文件工具
 */
public class DeviceUtil {

	/** 屏幕宽高（像素），initScreenSize 后有效 */
	public static int width;
	/**
	 * Both fields are snapshots, so a later rotation is not reflected until initScreenSize is
	 * called again.
	 */
	public static int height;

	/** 缩略图的最大边长 */
	private static final int THUMB_SIZE = 240;

	public static void initScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5, not 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 保存图片到 dir 目录下的 name 文件，并通知媒体库
	 * 
	 * @return 文件路径，失败时为空字符串
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String dir, String name,
			Bitmap.CompressFormat format) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dirFile, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest setting; PNG ignores the quality value.
			bitmap.compress(format, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The broadcast is sent only after a successful write, so the gallery indexes the new
		// file; the returned path is built from dir as given.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getPath();
	}

	/**
	 * 保存图片后回收
	 */
	public static String saveBitmapAndRecycle(Context context, Bitmap bitmap, String dir, String name,
			Bitmap.CompressFormat format) {
		String path = saveBitmap(context, bitmap, dir, name, format);
		// The bitmap is recycled even when saving failed and "" was returned, so callers must not
		// use it afterwards.
		bitmap.recycle();
		return path;
	}

	/**
	 * 读取本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			// Returns null both for a missing file and for data that BitmapFactory cannot decode.
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 相册返回的 Uri 转文件路径
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		// A file Uri already carries the path; other Uris are queried for the media DATA column,
		// giving null when the cursor is null or empty.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 在 dir 目录下新建文件 name
	 * 
	 * @return 文件，失败时为 null
	 */
	public static File createFile(String dir, String name) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dirFile, name);
		try {
			// createNewFile returns false for an existing file without throwing, so an existing
			// file is returned as it is.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * 读取本地图片的缩略图
	 */
	public static Bitmap getimageFromSdFileAndCompress(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the dimensions into options and allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		// Integer division gives the step: 1000x800 gives 1000 / 240 = 4 and decodes at about
		// 250x200, while sides under 240 give 0, which is raised to 1; the decoder may round a
		// value down to a power of two, so 5 acts as 4.
		int sampleSize = Math.max(options.outWidth, options.outHeight) / THUMB_SIZE;
		if (sampleSize < 1) {
			sampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}
}
