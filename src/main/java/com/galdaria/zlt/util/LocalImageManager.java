/*
 * Starts a gallery pick from the wrapped activity and turns the returned image into a Bitmap. The
 * imageFlag passed to getImageFromGallery comes back as the request code that the caller hands to
 * result2Bitmap with the result Intent.
 */
package com.galdaria.zlt.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * 本地化图片获取管理
 *
 */
public class LocalImageManager {
	private Activity activity;

	public LocalImageManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 从手机本地相册选取图片封装为统一接口
	 * @param imageFlag 图片标识
	 */
	public void getImageFromGallery(int imageFlag) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// imageFlag becomes the request code, so the activity's result handler can tell which
		// image slot was picked.
		activity.startActivityForResult(intent, imageFlag);
	}

	/**
	 * 从相册页面返回的图像对象转为Bitmap封装接口
	 */
	public static Bitmap result2Bitmap(Activity context, int requestCode,
			int resultCode, Intent data) {
		// requestCode and resultCode are not read; the result is null when data is null or when
		// opening, decoding or orientationRedress throws.
		Bitmap bitmap = null;
		if (data != null) {
			Uri uri = data.getData();
			Bitmap decoded;
			try (InputStream is = context.getContentResolver().openInputStream(
						uri)) {
				decoded = BitmapFactory.decodeStream(is, null, null);
				decoded = BitmapManager.orientationRedress(context, decoded, uri);
			} catch (Exception e) {
				return bitmap;
			}
			bitmap = BitmapManager.reduce(decoded);// 图片尺寸微缩
		}
		return bitmap;
	}

}
