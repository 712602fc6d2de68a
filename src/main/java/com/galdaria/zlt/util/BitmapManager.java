/*
 * Rotates a bitmap upright from the EXIF orientation of the image file behind a Uri, and scales
 * bitmaps down so the longer side is at most MAX_SIZE pixels. Both methods return the input bitmap
 * unchanged when no work is needed, and otherwise return a new bitmap.
 */
package com.galdaria.zlt.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片方向矫正与缩小
 *
 */
public class BitmapManager {
	// 缩小后的最长边
	private static final int MAX_SIZE = 1024;

	/**
	 * 按照片的EXIF方向信息把图片转正
	 */
	public static Bitmap orientationRedress(Activity context, Bitmap bitmap, Uri uri) {
		String path = null;
		// A file Uri gives the path directly; other Uris are looked up in the media store's DATA
		// column, and an unresolved path leaves the bitmap as it is.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		if (path == null) {
			return bitmap;
		}
		int degree = 0;
		try {
			// Any error while reading EXIF leaves degree at 0, so the input is returned; flipped
			// and transposed orientations are also treated as upright.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A rotation by 90 or 270 degrees swaps width and height in the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片尺寸微缩：最长边超过MAX_SIZE时按比例缩小
	 */
	public static Bitmap reduce(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int max = Math.max(w, h);
		if (max <= MAX_SIZE) {
			return bitmap;
		}
		// For example, 4000x3000 gives scale 0.256 and a 1024x768 result; filtering is turned on
		// for smoother downscaling.
		float scale = (float) MAX_SIZE / max;
		return Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
	}
}
