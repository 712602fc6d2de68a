/*
 * Starts gallery picking or camera capture from an Activity. When the result comes back, it
 * resolves the chosen image to a file path plus a rotation value, and can also decode it, correct
 * its orientation and save it again as JPEG under temporaryPath. All folders are fixed subfolders
 * of basePath on external storage, computed once when the class loads. getImage casts the Context
 * given to the constructor to Activity in order to start the picker. The caller's onActivityResult
 * then passes the request code to a saveResult overload, which tells the two sources apart by
 * FROM_GALLERY and FROM_CAMERA.
 */
package com.galdaria.core.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdaria.epson.bean.BitmapAttribute;
import com.galdaria.utils.DeviceUtil;

import java.io.File;

public class LocalImageManager {
	/**
	 * These values are also the request codes given to startActivityForResult, and saveResult
	 * compares against them.
	 */
	public static int FROM_GALLERY = 1001;
	public static int FROM_CAMERA = 1002;

	public static String cameraImgName = "epsoncamera.jpg";
	public static String cameraImgName_png = "epsoncamera.png";

	public static String basePath = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "epson2";
	public static String path = basePath + File.separator + "epsonImage" + File.separator;
	public static String temporaryPath = basePath + File.separator + "temporaryPath" + File.separator;/* 相机拍照的图片 */
	public static String ZDYPath = basePath + File.separator + "zdyimg" + File.separator;/* 自定义 */
	public static String cachePath = basePath + File.separator + "cachePath" + File.separator;/* 缓存 */
	public static String MysealPath = basePath + File.separator + "MysealPath" + File.separator;/* 我的印章 */
	public static String MianJuPath = basePath + File.separator + "MianJuPath" + File.separator;/* 制作面具 */

	/**
	 * The camera always writes to this one file, so each capture replaces the last and saveResult
	 * reads it back from the same path.
	 */
	public static Uri uri = Uri.fromFile(new File(temporaryPath, cameraImgName));
	private int type;
	private Context context;

	public LocalImageManager(Context context) {
		this.context = context;
	}

	/**
	 * Any other type value does nothing.
	 */
	public void getImage(int type) {
		if (type == FROM_GALLERY) {
			getImageFromGallery();
		} else if (type == FROM_CAMERA) {
			getImageFromCamera();
		}
	}

	private void getImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, FROM_GALLERY);
	}

	private void getImageFromCamera() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The target file is created first; if createFile returns null, the camera is not
			// launched.
			File f = DeviceUtil.createFile(temporaryPath, cameraImgName);
			if (f != null) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				((Activity) context).startActivityForResult(intent, FROM_CAMERA);
			}
		} else {
			Toast.makeText(context.getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 拍摄或选择图片return
	 * 
	 * @param context
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static BitmapAttribute saveResult(Activity context, int requestCode, int resultCode, Intent data) {
		// Returns null in these cases: the request code matches neither source, the gallery result
		// carries no Intent, the resolved path is empty, or resolving the path or its rotation
		// throws.
		BitmapAttribute bitmapAttribute = null;
		if (requestCode == FROM_CAMERA) {
			// temporaryPath already ends with a separator, so plain concatenation gives the full
			// file path.
			String filepath = temporaryPath + cameraImgName;
			bitmapAttribute = new BitmapAttribute();
			int degree = BitmapManager.getBitmapRotate(context, filepath);
			bitmapAttribute.path = filepath;
			bitmapAttribute.rotate = degree;
		} else if (requestCode == FROM_GALLERY) {
			if (data == null) {
				return bitmapAttribute;
			}
			Uri uri = data.getData();
			String filepath;
			try {
				filepath = DeviceUtil.getRealPathFromURI(context, uri);
				if (!TextUtils.isEmpty(filepath)) {
					bitmapAttribute = new BitmapAttribute();
					int degree = BitmapManager.getBitmapRotate(context, filepath);
					bitmapAttribute.path = filepath;
					bitmapAttribute.rotate = degree;
					return bitmapAttribute;
				}
			} catch (Exception e) {
				return null;
			}
		}
		return bitmapAttribute;
	}

	/**
	 * 拍摄或选择图片保存
	 * 
	 * @param context
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param fileName
	 * @return
	 */
	public static String saveResult(Activity context, int requestCode, int resultCode, Intent data, String fileName) {
		// Decodes the file at full size, corrects its orientation and saves it as fileName in
		// temporaryPath. Returns what saveBitmapAndRecycle returns, or null if no image was
		// resolved.
		BitmapAttribute bitmapAttribute = saveResult(context, requestCode, resultCode, data);
		if (bitmapAttribute == null) {
			return null;
		}
		Bitmap bitmap = DeviceUtil.getLoacalBitmap(bitmapAttribute.path);
		// 方向校正
		bitmap = BitmapManager.orientationRedress(context, bitmap, bitmapAttribute.path);
		return DeviceUtil.saveBitmapAndRecycle(context, bitmap, temporaryPath, fileName, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * 拍摄或选择图片保存
	 * 
	 * @param context
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param fileName
	 * @return
	 */
	public static String saveResult(Activity context, int requestCode, int resultCode, Intent data, String fileName,
			float width, float height) {
		BitmapAttribute bitmapAttribute = saveResult(context, requestCode, resultCode, data);
		if (bitmapAttribute == null) {
			return null;
		}
		// Unlike the overload above, this one decodes through compressImageFromFile, using the
		// requested width and height.
		Bitmap bitmap = BitmapManager.compressImageFromFile(bitmapAttribute.path, width, height);
		// 方向校正
		bitmap = BitmapManager.orientationRedress(context, bitmap, bitmapAttribute.path);
		return DeviceUtil.saveBitmapAndRecycle(context, bitmap, temporaryPath, fileName, Bitmap.CompressFormat.JPEG);
	}
}
