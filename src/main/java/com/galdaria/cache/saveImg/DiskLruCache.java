/*
 * Stores bitmaps as PNG files named from the URL-encoded key, and keeps an access-ordered map from
 * key to file path. put and get update the map and a running byte total, then flushCache deletes
 * the least recently used files until the total is back within the limit. get also adopts files
 * left from earlier runs that the map does not yet list. put, get and clearCache lock the map, and
 * flushCache runs only from inside put and get.
 */
package com.galdaria.cache.saveImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片的磁盘缓存（PNG 保存，保留透明度），超出容量时删除最久未用的文件
 */
public class DiskLruCache {
	private static final String TAG = "DiskLruCache";
	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private long maxCacheByteSize;
	private long cacheByteSize = 0;
	/**
	 * The third LinkedHashMap argument, true, orders entries by access, so a get moves the key to
	 * the end and iteration starts at the least recently used entry.
	 */
	private final Map<String, String> mLinkedHashMap = Collections
			.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

	/** 只处理本缓存写出的文件 */
	private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(CACHE_FILENAME_PREFIX);
		}
	};

	/**
	 * 打开缓存目录，目录不可写时返回 null
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir, maxByteSize);
		}
		return null;
	}

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
	}

	public void put(String key, Bitmap data) {
		synchronized (mLinkedHashMap) {
			// A key that is already mapped is not rewritten, so a new bitmap for the same key is
			// ignored.
			if (mLinkedHashMap.get(key) == null) {
				String file = createFilePath(key);
				// The entry is recorded and its size counted only when the PNG write succeeded.
				if (file != null && writeBitmapToFile(data, file)) {
					mLinkedHashMap.put(key, file);
					cacheByteSize += new File(file).length();
					flushCache();
				}
			}
		}
	}

	public Bitmap get(String key) {
		synchronized (mLinkedHashMap) {
			String file = mLinkedHashMap.get(key);
			if (file != null) {
				return BitmapFactory.decodeFile(file);
			}
			// 以前运行时留下的文件
			String existingFile = createFilePath(key);
			if (existingFile != null && new File(existingFile).exists()) {
				mLinkedHashMap.put(key, existingFile);
				cacheByteSize += new File(existingFile).length();
				flushCache();
				return BitmapFactory.decodeFile(existingFile);
			}
			return null;
		}
	}

	/**
	 * 清空缓存文件
	 */
	public void clearCache() {
		synchronized (mLinkedHashMap) {
			File[] files = mCacheDir.listFiles(cacheFileFilter);
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			mLinkedHashMap.clear();
			cacheByteSize = 0;
		}
	}

	/** 超出容量时删除最久未用的文件 */
	private void flushCache() {
		// Entries come out least recently used first, and the loop stops once the total fits or
		// the map is empty; e.g. with a 100 KB limit and files of 30, 50 and 40 KB, only the 30 KB
		// file is deleted, leaving 90 KB.
		Iterator<Map.Entry<String, String>> iterator = mLinkedHashMap.entrySet().iterator();
		while (cacheByteSize > maxCacheByteSize && iterator.hasNext()) {
			Map.Entry<String, String> eldestEntry = iterator.next();
			File eldestFile = new File(eldestEntry.getValue());
			long eldestFileSize = eldestFile.length();
			iterator.remove();
			eldestFile.delete();
			cacheByteSize -= eldestFileSize;
			Log.d(TAG, "flushCache - Removed cache file, " + eldestFile);
		}
	}

	private String createFilePath(String key) {
		try {
			// URL encoding keeps characters of a URL such as '/' and ':' out of the file name.
			return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
					+ URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "createFilePath - " + e);
		}
		return null;
	}

	private boolean writeBitmapToFile(Bitmap bitmap, String file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG keeps the alpha channel; the quality value 100 is ignored for this lossless
			// format.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "writeBitmapToFile - " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "writeBitmapToFile - " + e);
				}
			}
		}
	}
}
