/*
 * Keeps bitmaps in a process-wide cache with two tiers. The first is an in-memory LRU sized to one
 * sixth of the VM's maximum heap. The second is a DiskLruCache of up to 20 MB under
 * LocalImageManager.cachePath, opened only if external storage is mounted when the singleton is
 * built. put writes to both tiers, get falls back to disk on a memory miss, and clear empties
 * both. The singleton is created when the class loads and reads Commons.context at that moment.
 */
package com.galdaria.cache.saveImg;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.galdaria.core.image.LocalImageManager;
import com.galdaria.utils.Commons;

import java.io.File;
import java.io.Serializable;

public class ImageCache implements Serializable {
    private static final long serialVersionUID = 3110265906059128084L;
    protected static final String TAG = "ImageCache";
    static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * For example, a 268435456-byte heap gives a limit of 44739242 bytes.
     */
    private static final int MAXSIZE = maxMemory / 6;
    private static ImageCache cache = new ImageCache();

    public static ImageCache getInstance() {
        return cache;
    }

    public static final int DIS_CACHE_SIZE = 20 * 1024 * 1024;
    private DiskLruCache diskLruCache;
    /**
     * Entries are weighed in bytes by getSize, so MAXSIZE is a byte budget, not an entry count.
     */
    private LruCache<Object, Bitmap> lrucache = new LruCache<Object, Bitmap>(MAXSIZE) {
        @Override
        protected int sizeOf(Object key, Bitmap value) {
            return getSize(value);
        }

        @Override
        protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
            if (evicted) {
                Log.i(TAG, "remove:" + key.toString());
            }
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    };

    private ImageCache() {
        // Storage is checked only once. If it is not mounted now, diskLruCache stays null and
        // every later call uses memory alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            diskLruCache = DiskLruCache.openCache(Commons.context, new File(LocalImageManager.cachePath), DIS_CACHE_SIZE);
        }

    }

    @SuppressLint("NewApi")
    private int getSize(Bitmap value) {
        // getByteCount is used from API 12 on; older levels compute row stride times height. For
        // example, a 100x50 ARGB_8888 bitmap has 400-byte rows, giving 20000 bytes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? value.getByteCount() : value.getRowBytes() * value.getHeight();
    }

    public void put(Object key, Bitmap value) {
        lrucache.put(key, value);

        Log.i(TAG, "maxMemory:" + maxMemory);
        Log.i(TAG, "MAXSIZE:" + MAXSIZE);
        if (diskLruCache != null) {
            // The disk tier is keyed by toString, so different keys with equal strings share one
            // disk entry.
            diskLruCache.put(key.toString(), value);
        }
    }

    public Bitmap get(Object key) {
        Bitmap bitmap = lrucache.get(key);
        // A bitmap found on disk is returned but not put back into the memory tier.
        if (bitmap == null && diskLruCache != null) {
            bitmap = diskLruCache.get(key.toString());
        }
        if (null == bitmap)
            Log.i(TAG, "bitmap: 为空...." + key);
        return bitmap;
    }

    public void clear() {
        lrucache.evictAll();

        if (diskLruCache != null) {
            diskLruCache.clearCache();
        }
    }

}
