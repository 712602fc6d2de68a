/*
 * Keeps five integers under keys yz1 to yz5 in the private preferences file user_info and one
 * integer under loding in loding_info. Each setter writes and commits its values, and each getter
 * reads them back into a map of boxed Integers. Every read uses a default of 0, so a getter called
 * before its setter returns zeros. Separately, computeSampleSize turns the image bounds in a
 * BitmapFactory.Options into a sample size by calling computeInitialSampleSize and rounding the
 * result.
 */
package com.epson.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/*
 * 存储，读取验证和loding信息
 * 计算压缩图片的采样率
 */
public class Get_info {

	/* 
	 *  key:yz 的处理
	 */
	public static void set_yz_info(Context con, int yanzheng1,int yanzheng2,
			int yanzheng3, int yanzheng4, int yanzheng5) {
		SharedPreferences prefs = con.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);// 操作文件的对象

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("yz1", yanzheng1);
		editor.putInt("yz2", yanzheng2);
		editor.putInt("yz3", yanzheng3);
		editor.putInt("yz4", yanzheng4);
		editor.putInt("yz5", yanzheng5);
		// commit writes all five values in one step before the method returns.
		editor.commit();
	}

	// 获取验证
	public static HashMap<String, Object> get_yz_accounts(Context con) {

		SharedPreferences preferencemodel = con.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);// 操作文件的对象
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The map keys match the preference keys, so callers read values with the same names the
		// setter used.
		map.put("yz1", preferencemodel.getInt("yz1", 0));
		map.put("yz2", preferencemodel.getInt("yz2", 0));
		map.put("yz3", preferencemodel.getInt("yz3", 0));
		map.put("yz4", preferencemodel.getInt("yz4", 0));
		map.put("yz5", preferencemodel.getInt("yz5", 0));
		return map;
	}
	
	/*
	 * key:loding的处理
	 */
	public static void set_loding(Context con, int loding) {
		SharedPreferences prefs = con.getSharedPreferences("loding_info",
				Context.MODE_PRIVATE);// 操作文件的对象

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("loding", loding);
		editor.commit();
	}

	//获取loding
	public static HashMap<String, Object> get_loding(Context con) {

		SharedPreferences preferencemodel = con.getSharedPreferences("loding_info",
				Context.MODE_PRIVATE);// 操作文件的对象
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("loding", preferencemodel.getInt("loding", 0));
		return map;
	}
	
	
	/*
	 * 优化图片的处理
	 * 处理调用的方法为computeSampleSize
	 * 
	 * 压缩bitmap
	 */


	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength,int maxNumOfPixels) {

		// Example: a 4000x3000 image with maxNumOfPixels 1,000,000 and minSideLength -1 gives an
		// initial size of 4.
		int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);

		int roundedSize;
		// Sizes up to 8 are rounded up to a power of two: 5 doubles through 1, 2 and 4 to 8, and 0
		// or 1 stay at 1.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Larger sizes are rounded up to a multiple of 8: 13 becomes (13+7)/8*8 = 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}


	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that keeps w*h under maxNumOfPixels:
		// ceil(sqrt(12,000,000/1,000,000)) = 4. A value of -1 means no pixel limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));

		// upperBound is the largest factor that keeps both sides at least minSideLength: with 500,
		// min(8, 6) = 6. A value of -1 gives 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		// With both limits set and no conflict, the side limit wins: 6 in the example, which
		// computeSampleSize rounds to 8.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
