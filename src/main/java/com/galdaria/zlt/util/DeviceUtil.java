/*
 * Keeps the screen size in pixels and writes a bitmap into a folder on external storage. Each file
 * is named as a time stamp and ends in .png or .jpg. After writing, a media-scanner broadcast
 * makes the image appear in the gallery.
 */
package com.galdaria.zlt.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备信息与图片保存
 *
 */
public class DeviceUtil {
	// 屏幕宽高（像素），类加载时即可用
	public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
	/**
	 * Both values are read only once, when the class loads, so they keep the orientation the
	 * screen had at that moment.
	 */
	public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;

	/**
	 * 把图片保存到SD卡的dirName目录下，并通知图库
	 * @return 保存的文件路径，失败时为null
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String dirName, Bitmap.CompressFormat format) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
		// The name is the literal IMG followed by the date and the time to the second. Two saves
		// in the same second into one folder get the same name.
		String fileName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + suffix;
		File file = new File(dir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(format, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any write failure the method returns null and sends no scan broadcast.
			return null;
		}
		// 扫描添加到图库
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(file));
		context.sendBroadcast(scanIntent);
		return file.getPath();
	}
}
