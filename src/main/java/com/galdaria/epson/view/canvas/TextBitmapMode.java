/*
 * Text item drawn as a bitmap. The constructor takes a fresh id from the shared counter and a
 * time-based sortid, then renders the text into a bitmap stored in imageCache under that id, where
 * getBitmap finds it. It also carries an optional click listener.
 */
package com.galdaria.epson.view.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;

import com.galdaria.utils.Commons;
import com.galdaria.utils.DeviceUtil;

public class TextBitmapMode extends BitmapMode {
    public TextBitmapMode(String text) {
        super();
        this.text = text;
        // The id must be set before creatBitmap, since the cached bitmap is stored under it.
        id = ids.incrementAndGet();
        sortid = System.currentTimeMillis();
        creatBitmap();
    }

    @Override
    public Bitmap getBitmap() {
        return imageCache.get(id);
    }

    /**
     * Wraps the text at 400 pixels in a 16 dip font and makes the bitmap as tall as the layout.
     * Calling it again renders the current text and color and replaces the cache entry for the
     * same id.
     */
    public Bitmap creatBitmap() {

        paint.setTypeface(font);
        paint.setStrokeWidth(3);
        paint.setTextSize(DeviceUtil.dip2px(Commons.context, 16));
        paint.setColor(color);
        int width = 400;
        StaticLayout layout = new StaticLayout(text, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        int height = layout.getHeight();
        Bitmap textbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textbitmap);
        layout.draw(canvas);
        imageCache.put(id, textbitmap);
        return textbitmap;
    }

    /**
     * Optional, and null after removeOnClickListener.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(TextBitmapMode bitmapMode);
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void removeOnClickListener() {
        this.onClickListener = null;
    }

}
