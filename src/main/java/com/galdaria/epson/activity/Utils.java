/*
 * Small static helpers that convert dp to pixels and check free external storage.
 */
package com.galdaria.epson.activity;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

public class Utils {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3 dp at density 1.5 is
		// 4.5, plus 0.5 is 5.0, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 存储卡剩余空间是否足够
	 * 
	 * @param MB 需要的空间（MB）
	 */
	public static boolean SDFreeSizeISEndle(Context context, int MB) {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long freeBlocks = statFs.getAvailableBlocks();
		// Free space is available blocks times block size, in whole megabytes rounded down; a
		// shortfall shows a toast and returns false.
		long freeMB = freeBlocks * blockSize / 1024 / 1024;
		if (freeMB < MB) {
			Toast.makeText(context, "存储空间不足" + MB + "M，请清理后再试", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
