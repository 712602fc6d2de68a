/*
 * Holds the geometry and compositing helpers for a canvas of image items. obtainRoationPoint turns
 * a point about a center, and computeRect uses it to turn all four corners of a box, then stores
 * the corners, the center, a closed outline path and one chosen corner as control point on the
 * item's attribute. getCanvasBitmap renders the item lists into a buffer three times the given
 * size. It then crops a centered region with the drawWidth:drawHeight shape into the returned
 * bitmap, layered between an optional background and an optional foreground stretched over it.
 */
package com.galdaria.epson.view.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.FloatMath;

import java.util.List;

public class CanvasViewUtils {
    /**
     * Corner codes read by LocationToPoint, numbered from left-top going right, then down, then
     * left.
     */
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTTOM = 2;
    public static final int LEFT_BOTTOM = 3;
    public static final int LEFT_TOP = 0;

    /**
     * Rotates target about rotationCenter by rotationDegree, measured from +x toward +y (clockwise
     * on screen, where y grows downward); for example center (0,0), target (10,0) and 90 degrees
     * give (0,10). The result is rounded to whole-pixel offsets from the center.
     */
    public static PointF obtainRoationPoint(PointF rotationCenter, PointF target, float rotationDegree) {
        PointF rotationPoint = new PointF();
        rotationPoint.x = target.x - rotationCenter.x;
        rotationPoint.y = target.y - rotationCenter.y;

        PointF point = new PointF();
        double disToCircle = Math.sqrt(rotationPoint.x * rotationPoint.x + rotationPoint.y * rotationPoint.y);
        double orgRadian = 0f;
        if (rotationPoint.x == 0 && rotationPoint.y == 0) {
            // 与中心重合，直接返回中心
            return rotationCenter;
        } else if (rotationPoint.x >= 0 && rotationPoint.y >= 0) {
            // Each quadrant adds its quarter-turn start to an asin, which keeps the angle in [0,
            // 2π); for (-10,0) the second branch gives π/2 + π/2 = π.
            orgRadian = Math.asin(rotationPoint.y / disToCircle);
        } else if (rotationPoint.x < 0 && rotationPoint.y >= 0) {
            orgRadian = Math.PI / 2 + Math.asin(Math.abs(rotationPoint.x) / disToCircle);
        } else if (rotationPoint.x < 0 && rotationPoint.y < 0) {
            orgRadian = Math.PI + Math.asin(Math.abs(rotationPoint.y) / disToCircle);
        } else if (rotationPoint.x >= 0 && rotationPoint.y < 0) {
            orgRadian = 3 * Math.PI / 2 + Math.asin(rotationPoint.x / disToCircle);
        }

        double orgDegree = radianToDegree(orgRadian);
        double realDegree = orgDegree + rotationDegree;
        double realRadian = degreeToRadian(realDegree);
        point.x = (int) Math.round(Math.cos(realRadian) * disToCircle);
        point.y = (int) Math.round(Math.sin(realRadian) * disToCircle);
        point.x += rotationCenter.x;
        point.y += rotationCenter.y;
        return point;
    }

    /**
     * The boxed l, t, r, b are unboxed right away, so none may be null; corners are turned about
     * the box center and cp picks the control corner.
     */
    public static void computeRect(BaseBimapMode bitmapMode, Float l, Float t, Float r, Float b, float degree, int cp) {
        PointF mLT = new PointF(l, t);
        PointF mRT = new PointF(r, t);
        PointF mRB = new PointF(r, b);
        PointF mLB = new PointF(l, b);
        PointF mCT = new PointF((l + r) / 2, (t + b) / 2);

        bitmapMode.attribute.mLTPoint = obtainRoationPoint(mCT, mLT, degree);
        bitmapMode.attribute.mRTPoint = obtainRoationPoint(mCT, mRT, degree);
        bitmapMode.attribute.mRBPoint = obtainRoationPoint(mCT, mRB, degree);
        bitmapMode.attribute.mLBPoint = obtainRoationPoint(mCT, mLB, degree);
        // The center is copied into the existing point, while the four corner fields get new point
        // objects.
        bitmapMode.attribute.mCenterPoint.set(mCT);
        Path mPath = new Path();
        mPath.moveTo(bitmapMode.attribute.mLTPoint.x, bitmapMode.attribute.mLTPoint.y);
        mPath.lineTo(bitmapMode.attribute.mRTPoint.x, bitmapMode.attribute.mRTPoint.y);
        mPath.lineTo(bitmapMode.attribute.mRBPoint.x, bitmapMode.attribute.mRBPoint.y);
        mPath.lineTo(bitmapMode.attribute.mLBPoint.x, bitmapMode.attribute.mLBPoint.y);
        mPath.lineTo(bitmapMode.attribute.mLTPoint.x, bitmapMode.attribute.mLTPoint.y);
        // The old outline is cleared before the new closed path is added, so only the latest shape
        // remains.
        bitmapMode.attribute.p.reset();
        bitmapMode.attribute.p.addPath(mPath);
        // The control point is the same object as the chosen corner field, so later changes to one
        // show in the other.
        bitmapMode.attribute.mControlPoint = LocationToPoint(bitmapMode, cp);
    }

    public static double radianToDegree(double rad) {
        return rad * 180 / Math.PI;
    }

    public static double degreeToRadian(double degree) {
        return Math.PI * degree / 180;
    }

    public static float distance4PointF(PointF pf1, PointF pf2) {
        float disX = pf2.x - pf1.x;
        float disY = pf2.y - pf1.y;
        return FloatMath.sqrt(disX * disX + disY * disY);
    }

    /**
     * Any code other than the four constants falls back to the left-top corner.
     */
    public static PointF LocationToPoint(BaseBimapMode bitmapMode, int location) {
        switch (location) {
            case LEFT_TOP:
                return bitmapMode.attribute.mLTPoint;
            case RIGHT_TOP:
                return bitmapMode.attribute.mRTPoint;
            case RIGHT_BOTTOM:
                return bitmapMode.attribute.mRBPoint;
            case LEFT_BOTTOM:
                return bitmapMode.attribute.mLBPoint;
        }
        return bitmapMode.attribute.mLTPoint;
    }

    /**
     * The mj items are drawn first and sit under the positioned items. The returned bitmap is new
     * and owned by the caller.
     */
    public static Bitmap getCanvasBitmap(int width, int height, List<BaseBimapMode> bitmapModes, List<MJBitmapMode> mjBitmapModes, Bitmap m_BackgroundBitmap, Bitmap m_ForegroundBitmap, final int drawWidth, final int drawHeight) {
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setFilterBitmap(true);
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setDither(true);

        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//设置抗锯齿模式

        // Item positions are in view units, so each item matrix ends with a postScale by this
        // factor to match the larger buffer.
        int bufferScale = 3;
        Bitmap buffBitmap = Bitmap.createBitmap(width * bufferScale, height * bufferScale, Bitmap.Config.ARGB_8888);
        Canvas buffCanvas = new Canvas(buffBitmap);
        buffCanvas.setDrawFilter(drawFilter);
        int i;
        // Only this list may be null, as the shorter overload passes; bitmapModes is iterated
        // directly.
        if (mjBitmapModes != null) {
            for (i = 0; i < mjBitmapModes.size(); i++) {
                MJBitmapMode mjBitmapMode = mjBitmapModes.get(i);
                buffCanvas.drawBitmap(mjBitmapMode.getBitmap(), mjBitmapMode.getMatrix(buffCanvas), mjBitmapMode.getPaint());
            }
        }
        for (i = 0; i < bitmapModes.size(); i++) {
            // Every entry must really be a BitmapMode, or the cast throws.
            BitmapMode bitmapMode = (BitmapMode) bitmapModes.get(i);
            float bitmapWidth = bitmapMode.getBitmap().getWidth() * bitmapMode.attribute.mScale;
            float bitmapHeight = bitmapMode.getBitmap().getHeight() * bitmapMode.attribute.mScale;

            // Offsets the scaled image by half of what it lost, keeping it centered on the
            // unscaled box; width 100 at scale 0.5 gives bitmapWidth 50 and x moved by 25.
            float x = bitmapMode.attribute.x + (bitmapMode.getBitmap().getWidth() - bitmapWidth) / 2;
            float y = bitmapMode.attribute.y + (bitmapMode.getBitmap().getHeight() - bitmapHeight) / 2;


            // Order matters: scale, rotate about the scaled image's center, move into place, then
            // enlarge everything to buffer units.
            Matrix saveMatrix = new Matrix();
            saveMatrix.setScale(bitmapMode.attribute.mScale, bitmapMode.attribute.mScale);
            saveMatrix.postRotate(bitmapMode.attribute.mDegree % 360, bitmapWidth / 2, bitmapHeight / 2);
            saveMatrix.postTranslate(x, y);
            saveMatrix.postScale(bufferScale, bufferScale);

            buffCanvas.drawBitmap(bitmapMode.getBitmap(), saveMatrix, bitmapMode.getPaint());
        }
        myPaint.setColorFilter(null);
        // Example: a 360x640 view gives a 1080x1920 buffer; for drawWidth 300 and drawHeight 400
        // the ratios are 3.6 and 4.8, so the scale is 3.6 and the crop is 1080x1440.
        float scalewidth = buffCanvas.getWidth() * 1.f / drawWidth;
        float scaleheight = buffCanvas.getHeight() * 1.f / drawHeight;

        float scale = Math.min(scalewidth, scaleheight);
        // The right side uses integer division; a crop taller than three quarters of the buffer is
        // shrunk by a tenth to leave a margin, but 1440 is not greater than 1440, so the example
        // keeps 3.6.
        if (drawHeight * scale > (buffCanvas.getHeight() * 3 / 4)) {
            scale = scale * 9 / 10;
        }

        Matrix dm = new Matrix();
        dm.setScale(scale, scale);

        // The crop is centered in the buffer; the example gives dx 0 and dy 240.
        float dx = (buffCanvas.getWidth() - (drawWidth * scale)) / 2;
        float dy = (buffCanvas.getHeight() - (drawHeight * scale)) / 2;

        // The output has the crop's size truncated to int, so the later copy is close to
        // one-to-one.
        Bitmap saveBitmap = Bitmap.createBitmap((int) (drawWidth * scale), (int) (drawHeight * scale), Bitmap.Config.ARGB_8888);
        Canvas saveCanvas = new Canvas(saveBitmap);
        // White shows through wherever the background and the items are transparent.
        saveCanvas.drawColor(Color.WHITE);
        if (m_BackgroundBitmap != null) {
            saveCanvas.drawBitmap(m_BackgroundBitmap, null, new RectF(0, 0, saveBitmap.getWidth(), saveBitmap.getHeight()), myPaint);
        }
        saveCanvas.drawBitmap(buffBitmap, new Rect((int) (dx), (int) (dy), (int) (drawWidth * scale + dx), (int) (drawHeight * scale + dy)), new RectF(0, 0, saveBitmap.getWidth() * 1.f, saveBitmap.getHeight() * 1.f), myPaint);
        if (m_ForegroundBitmap != null) {
            saveCanvas.drawBitmap(m_ForegroundBitmap, null, new RectF(0, 0, saveBitmap.getWidth(), saveBitmap.getHeight()), myPaint);
        }
        // The buffer is released here, so it must not be used after this call.
        buffBitmap.recycle();
        return saveBitmap;
    }

    /**
     * Same render without the mj item layer.
     */
    public static Bitmap getCanvasBitmap(int width, int height, List<BaseBimapMode> bitmapModes, Bitmap m_BackgroundBitmap, Bitmap m_ForegroundBitmap, int drawWidth, int drawHeight) {
        return getCanvasBitmap(width, height, bitmapModes, null, m_BackgroundBitmap, m_ForegroundBitmap, drawWidth, drawHeight);
    }
}
