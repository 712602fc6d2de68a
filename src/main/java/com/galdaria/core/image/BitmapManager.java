/*
 * Helpers that load photos at a reduced size, turn them upright from their EXIF orientation, and
 * find the most common opaque color in a bitmap. getBitmapRotate supplies the angle that
 * orientationRedress applies.
 */
package com.galdaria.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片压缩、方向校正
 */
public class BitmapManager {

	/**
	 * 按目标宽高按比例采样读取图片
	 */
	public static Bitmap compressImageFromFile(String srcPath, float width, float height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// The larger of the width and height ratios, truncated, becomes the sample size; e.g. a
		// 4000x3000 image for a 1000x1000 target gives max(4.0, 3.0) = 4 and decodes at about
		// 1000x750.
		int sampleSize = (int) Math.max(options.outWidth / width, options.outHeight / height);
		if (sampleSize < 1) {
			sampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * 按照片的 EXIF 方向把图片转正
	 */
	public static Bitmap orientationRedress(Context context, Bitmap bitmap, String path) {
		int degree = getBitmapRotate(context, path);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Recycles the source only when a new bitmap was made, so the returned bitmap is never the
		// recycled one.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 读取照片的 EXIF 旋转角度
	 */
	public static int getBitmapRotate(Context context, String path) {
		int degree = 0;
		// An unreadable file gives 0, and so does missing EXIF through the NORMAL default;
		// orientations other than the three rotations, such as mirrored ones, also give 0.
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 取图片中最多的不透明颜色（面具图层的原色），没有时为透明
	 */
	public static int getPixel(Bitmap bitmap) {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		int color = Color.TRANSPARENT;
		int max = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int pixel = bitmap.getPixel(x, y);
				// Pixels that are not fully opaque are skipped; on a tie the color that reached
				// the count first is kept, because only a strictly greater count replaces it.
				if (Color.alpha(pixel) != 255) {
					continue;
				}
				Integer count = counts.get(pixel);
				count = count == null ? 1 : count + 1;
				counts.put(pixel, count);
				if (count > max) {
					max = count;
					color = pixel;
				}
			}
		}
		return color;
	}
}
