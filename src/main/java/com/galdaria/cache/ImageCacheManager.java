/*
 * Lazily creates one shared Volley ImageLoader whose memory cache is backed by the ImageCache
 * singleton, so loaded bitmaps are looked up and stored there by URL. The request queue is built
 * from Commons.context, which must be set before the first getInstance call.
 */
package com.galdaria.cache;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.galdaria.cache.saveImg.ImageCache;
import com.galdaria.utils.Commons;

/**
 * 网络图片加载（Volley ImageLoader，缓存为 ImageCache）
 */
public class ImageCacheManager {

	private static ImageCacheManager mInstance;
	private ImageLoader mImageLoader;

	public static ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	private ImageCacheManager() {
		RequestQueue queue = Volley.newRequestQueue(Commons.context);
		mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return ImageCache.getInstance().get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				ImageCache.getInstance().put(url, bitmap);
			}
		});
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
