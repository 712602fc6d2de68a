/*
 * Image item that scales its cached bitmap to fit a given canvas and centers it, which
 * getCanvasBitmap uses for its bottom layer.
 */
package com.galdaria.epson.view.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

public class MJBitmapMode extends BaseBimapMode {
    public float scale;
    public int currentRGB = Color.TRANSPARENT;
    public int pixel = Color.TRANSPARENT;


    public MJBitmapMode(Bitmap bitmap) {
        super(bitmap);
        scale = 1;
    }

    public MJBitmapMode(Bitmap bitmap, int currentRGB) {
        super(bitmap);
        scale = 1;
        this.currentRGB = currentRGB;
    }

    /**
     * Stores the fitted scale and offset in the item and returns its shared attribute matrix.
     * Example: a 540x540 bitmap on a 1080x1920 canvas gives scale 2, not shrunk since 1080 is not
     * over 1440, with dx 0 and dy 420.
     */
    public Matrix getMatrix(Canvas tempCanvas) {

        float bitmapWidth = getBitmap().getWidth();
        float bitmapHeight = getBitmap().getHeight();
        float scalewidth = tempCanvas.getWidth() * 1.f / bitmapWidth;
        float scaleheight = tempCanvas.getHeight() * 1.f / bitmapHeight;

        scale = Math.min(scalewidth, scaleheight);
        if (scale * bitmapHeight > (tempCanvas.getHeight() * 3 / 4)) {
            scale = scale * 9 / 10;
        }

        float dx = (tempCanvas.getWidth() - (scale * bitmapWidth)) / 2;
        float dy = (tempCanvas.getHeight() - (scale * bitmapHeight)) / 2;
        attribute.matrix.setScale(scale, scale);
        attribute.matrix.postTranslate(dx, dy);
        this.attribute.x = dx;
        this.attribute.y = dy;
        return this.attribute.matrix;
    }

    @Override
    Bitmap getBitmap() {
        // The bitmap comes from the shared cache keyed by id.
        return imageCache.get(id);
    }
}
