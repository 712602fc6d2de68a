/*
 * Freehand drawing view that keeps strokes on an offscreen bitmap. Touch events record the segment
 * end points, and each onDraw paints the segment from the last point to the newest onto that
 * bitmap before showing it, so strokes build up over redraws. The bitmap is made in onMeasure,
 * replaced by clearBitmap, and handed out only as a copy.
 */
package com.galdaria.epson.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HandWrite extends View {

    private int width;
    private int height;
    Paint paint = null;
    private Bitmap bitmap = null;
    /**
     * Segment end points; after each drawn segment the start moves to the end, so the next segment
     * continues from it.
     */
    private float startX = 0;
    private float startY = 0;
    private float moveX = 0;
    private float moveY = 0;
    int color = Color.BLACK;
    float strokeWidth = 10;

    public HandWrite(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // 尺寸不变时保留已写的笔画，以 0 尺寸测量时不换图
        if (width > 0 && height > 0
                && (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Same effect as setStrokeWidth.
     */
    public void setstyle(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // Painting the stroke happens as a side effect of rendering, inside HandWriting.
        canvas.drawBitmap(HandWriting(bitmap), 0, 0, paint);
    }

    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);//设置抗锯齿模式

    /**
     * Color and width are read on each call, so changes affect only later segments and leave drawn
     * pixels as they are.
     */
    public Bitmap HandWriting(Bitmap originalBitmap) {
        Canvas canvas = new Canvas(originalBitmap);
        canvas.setDrawFilter(drawFilter);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(startX, startY, moveX, moveY, paint);
        startX = moveX;
        startY = moveY;
        return originalBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Start and end are both set to the touch point, so the first draw in a stroke does not
        // join the previous stroke.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            moveX = startX;
            moveY = startY;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only the latest sample is kept; several moves before one redraw give one straight
            // segment.
            moveX = event.getX();
            moveY = event.getY();
            invalidate();
        } else {
            // Up, cancel and other actions go to View's default handling.
            result = super.onTouchEvent(event);
        }
        return result;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Bitmap getBitmap() {
        // Returns a copy, so later strokes or clearing do not change what the caller holds.
        return Bitmap.createBitmap(bitmap);
    }

    public void clearBitmap() {
        // The new bitmap uses the last measured size, and the points are reset to the origin.
        bitmap.recycle();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        invalidate();
        startX = 0;
        startY = 0;
        moveX = 0;
        moveY = 0;
    }


}
