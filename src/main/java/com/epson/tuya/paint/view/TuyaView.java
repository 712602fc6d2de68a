/*
 * Records freehand strokes from touch input and draws them. It keeps two parallel lists, where
 * index i of paths belongs to index i of paints. onTouchEvent builds the stroke in progress in
 * currentPath, with a paint taken from the current color and width at finger-down, and moves it
 * into the lists only on finger-up, then notifies the listener. onDraw paints the finished strokes
 * in order and then the one in progress. undo and clear trim both lists together, and getBitmap
 * renders the finished strokes into a bitmap cropped to their area.
 */
package com.epson.tuya.paint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Doodle canvas: each finger stroke is kept as a path with its own paint
 */
public class TuyaView extends View {

    /**
     * Finished strokes in drawing order; paints holds the matching paint at the same index, so
     * every add or remove must touch both lists to keep them the same length.
     */
    private final List<Path> paths = new ArrayList<Path>();
    private final List<Paint> paints = new ArrayList<Paint>();
    private Path currentPath;
    private Paint currentPaint;
    private float lastX;
    private float lastY;
    private int paintColor = Color.BLACK;
    /**
     * The default stroke width is 6 dp converted to pixels, e.g. 12 px at density 2; setPaintWidth
     * stores its argument directly as the stroke width in pixels.
     */
    private float paintWidth;
    private TuyaViewonTouchEvent tuyaViewonTouchEvent;

    public TuyaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintWidth = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setTuyaViewonTouchEvent(TuyaViewonTouchEvent listener) {
        tuyaViewonTouchEvent = listener;
    }

    /**
     * Color and width affect only strokes started after the call, because newPaint copies them
     * into a new Paint at finger-down.
     */
    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintWidth(float width) {
        paintWidth = width;
    }

    public boolean hasDrawing() {
        return !paths.isEmpty();
    }

    /**
     * remove the last stroke
     */
    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps and joins let a very short stroke, such as a tap, render as a filled round
        // dot.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        if (currentPath != null) {
            canvas.drawPath(currentPath, currentPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Each finger-down starts a fresh path and paint; a stroke that was still in progress
            // is dropped without being added.
            currentPath = new Path();
            currentPaint = newPaint();
            currentPath.moveTo(x, y);
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            if (currentPath != null) {
                // Curves to the midpoint between the previous and current touch points, with the
                // previous point as control point, which smooths the line; e.g. last (0,0) and now
                // (10,4) gives a curve ending at (5,2).
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (currentPath != null) {
                // a tap leaves a dot
                currentPath.lineTo(x + 0.1f, y);
                paths.add(currentPath);
                paints.add(currentPaint);
                currentPath = null;
                if (tuyaViewonTouchEvent != null) {
                    tuyaViewonTouchEvent.onTouchEvent();
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture discards the stroke in progress without adding it to the lists
            // or calling the listener.
            currentPath = null;
            break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps getting its move and up events.
        return true;
    }

    /**
     * the drawing on a transparent bitmap, cut to the area of the strokes
     */
    public Bitmap getBitmap() {
        RectF bounds = new RectF();
        RectF one = new RectF();
        // computeBounds covers only the path geometry, so each box grows by half the stroke width
        // plus 1 px; e.g. a path spanning x 10..50 with width 12 becomes 3..57.
        for (int i = 0; i < paths.size(); i++) {
            paths.get(i).computeBounds(one, true);
            float half = paints.get(i).getStrokeWidth() / 2 + 1;
            one.inset(-half, -half);
            if (i == 0) {
                bounds.set(one);
            } else {
                bounds.union(one);
            }
        }
        // Clips to the view; with no strokes, or with strokes lying fully outside it, the
        // intersection fails and the bitmap covers the whole view instead.
        if (!bounds.intersect(0, 0, getWidth(), getHeight())) {
            bounds.set(0, 0, getWidth(), getHeight());
        }
        // At least 1x1 so createBitmap never gets a zero size, e.g. when the view has not been
        // laid out.
        int w = Math.max(1, (int) Math.ceil(bounds.width()));
        int h = Math.max(1, (int) Math.ceil(bounds.height()));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts drawing so the top-left of the bounds lands at the bitmap origin.
        canvas.translate(-bounds.left, -bounds.top);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        return bitmap;
    }
}
