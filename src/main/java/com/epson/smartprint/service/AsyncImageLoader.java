/*
 * Loads a Drawable from a file path, returning a cached one at once while its soft reference is
 * still live. Otherwise it returns null and decodes on a new thread; a main-looper Handler then
 * caches the result and calls the callback, so the callback runs on the main thread.
 */
package com.epson.smartprint.service;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/*
 * 异步加载图片（带缓存）
 */
public class AsyncImageLoader {

	// 缓存只在主线程中读写
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			Drawable drawable = imageCache.get(imageUrl).get();
			if (drawable != null) {
				return drawable;
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				Drawable drawable = (Drawable) message.obj;
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				imageCallback.imageLoaded(drawable, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = Drawable.createFromPath(imageUrl);
				// A failed decode sends nothing, so the callback never fires for that path.
				if (drawable != null) {
					handler.sendMessage(handler.obtainMessage(0, drawable));
				}
			}
		}.start();
		return null;
	}

	// 图片加载完成的回调
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
