/*
 * An Android view that stacks image layers, lets the user select one and drag, rotate, scale or
 * pinch it, and records undo steps on the shared ActionList stack. onMeasure allocates an
 * offscreen bitmap the size of the view. onDraw clears that bitmap, sorts the layers, paints them
 * through drawDrag and then copies the result to the screen. Touch handling picks the topmost
 * layer hit with JudgeStatus and edits its attribute fields (x, y, mScale, mDegree). transformDraw
 * turns those fields into the layer's matrix and requests a redraw. The selected layer is kept in
 * curentbitmapMode and marked with isEditable.
 */
package com.galdaria.epson.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdaria.epson.bean.Action;
import com.galdaria.epson.bean.ActionList;
import com.galdaria.epson.bean.AddAction;
import com.galdaria.epson.bean.EditAction;
import com.galdaria.epson.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * As a Runnable, run waits 100 ms and then posts a redraw, so handing the view to a thread gives a
 * delayed refresh.
 */
public class CanvasView extends View implements Runnable {
    /**
     * Values of mStatus: no gesture, one-finger drag of the body, rotate-and-scale from the
     * control icon, and two-finger pinch.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_DRAG = 1;
    public static final int STATUS_ROTATE_ZOOM = 2;
    public static final int STATUS_ZOOM = 3;
    /**
     * These limits clamp only the control-icon gesture; pinch zoom and zoom() do not use them.
     */
    public static final float MAX_SCALE = 10f;
    public static final float MIN_SCALE = 0.01f;
    public int drawWidth;
    public int drawHeight;
    private CanvasBackgroundView canvasBackgroundView;
    /**
     * Recreated on every onMeasure, so anything drawn into it survives only until the next measure
     * or frame.
     */
    private Bitmap canvasBitmap = null;// 画布
    private Canvas tempCanvas = null;// 画图canvas

    private Drawable controlDrawable;
    private Paint mPaint;
    private long downtime = 0;

    /**
     * List order is paint order, so later entries appear on top; JudgeStatus scans from the end so
     * the topmost hit wins.
     */
    public List<BaseBimapMode> bitmapModes = new ArrayList<BaseBimapMode>();// 图片集合

    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);// 抗锯齿

    /**
     * Set on ACTION_DOWN and ACTION_POINTER_DOWN, read on ACTION_MOVE, and reset to STATUS_INIT
     * when a finger lifts.
     */
    private int mStatus = STATUS_INIT;
    // 控制图标位置
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTTOM = 2;
    public static final int LEFT_BOTTOM = 3;

    /**
     * Passed to CanvasViewUtils.computeRect to choose the corner where the rotate icon sits.
     */
    public static final int DEFAULT_CONTROL_LOCATION = RIGHT_TOP;

    public static final int DEFAULT_FRAME_COLOR = Color.RED;
    public static final int DEFAULT_FRAME_WIDTH = 2;
    public static final int DEFAULT_FRAME_PADDING = 0;

    private int frameColor = DEFAULT_FRAME_COLOR;// 画框颜色
    private int frameWidth = DEFAULT_FRAME_WIDTH;// 画框宽度

    /**
     * Finger distance at the latest pinch move; beforeLenght holds the previous one, so each move
     * scales by the change between the two.
     */
    private float endLenght;
    /**
     * Touch position from the previous event; every gesture step is measured from here to
     * mCurMovePointF.
     */
    private PointF mPreMovePointF = new PointF();
    private PointF mCurMovePointF = new PointF();
    private int controlLocation = DEFAULT_CONTROL_LOCATION;
    /**
     * Icon size; half the smaller side becomes the hit radius in JudgeStatus.
     */
    private int mDrawableWidth;// 控制图片宽度
    private int mDrawableHeight;// 控制图片高度

    private float beforeLenght = 0.0f;
    /**
     * Selected layer. It stays set after a touch misses every layer (only isEditable is cleared)
     * and is nulled only by delete.
     */
    private BaseBimapMode curentbitmapMode;

    /**
     * When true, selecting a layer does not refresh its sortid.
     */
    private boolean canvas_lock = false;
    private int currentRGB = 0;
    /**
     * While true, touches are handed to View's handler and no layer is edited.
     */
    public boolean is_changeRGB = false;

    public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasView(Context context) {
        this(context, null);
    }

    /**
     * mPaint draws the red 2 px outline of the selected layer; onDraw also reuses it with a CLEAR
     * xfermode to wipe the offscreen bitmap.
     */
    private void init() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(frameColor);
        mPaint.setStrokeWidth(frameWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        if (controlDrawable == null) {
            controlDrawable = getContext().getResources().getDrawable(R.drawable.st_rotate_icon);
        }
        mDrawableWidth = controlDrawable.getIntrinsicWidth();
        mDrawableHeight = controlDrawable.getIntrinsicHeight();
    }

    public int width = 0;
    public int height = 0;

    // 测量绘图区域大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Bitmap.createBitmap rejects a zero size, so a 0×0 measure still yields a 1×1 bitmap.
        canvasBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);// 背景图和绘图区域大小一致（至少 1 像素）
        tempCanvas = new Canvas(canvasBitmap);
        tempCanvas.setDrawFilter(drawFilter);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Erases every pixel of the offscreen bitmap. SRC is then left set so the outline strokes
        // replace pixels rather than blend.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        tempCanvas.drawPaint(mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // Layers are re-sorted by BaseBimapMode's natural ordering on every frame, before
        // painting.
        Collections.sort(bitmapModes);

        mPaint.setColorFilter(null);
        drawDrag();

        // Copies the finished composite to the screen in one step.
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        canvas.restore();

    }

    /**
     * Draws each layer with its own matrix and paint. The selected layer also gets its outline
     * path and the control icon, centred on mControlPoint; a 48×48 icon at (100,50) gets bounds
     * (76,26,124,74). Nothing is drawn before the first onMeasure creates tempCanvas.
     */
    void drawDrag() {
        if (tempCanvas != null) {

            for (int i = 0; i < bitmapModes.size(); i++) {
                // Each element is cast to BitmapMode, so the list may only hold that type or a
                // ClassCastException is thrown.
                BitmapMode bitmapMode = (BitmapMode) bitmapModes.get(i);
                tempCanvas.drawBitmap(bitmapMode.getBitmap(),
                        bitmapMode.attribute.matrix, bitmapMode.getPaint());
                if (bitmapMode.isEditable) {
                    tempCanvas.drawPath(bitmapMode.attribute.p, mPaint);
                    controlDrawable
                            .setBounds(
                                    (int) (bitmapMode.attribute.mControlPoint.x - mDrawableWidth / 2),
                                    (int) (bitmapMode.attribute.mControlPoint.y - mDrawableHeight / 2),
                                    (int) (bitmapMode.attribute.mControlPoint.x + mDrawableWidth / 2),
                                    (int) (bitmapMode.attribute.mControlPoint.y + mDrawableHeight / 2));
                    controlDrawable.draw(tempCanvas);
                }
            }
        }
    }

    /**
     * 旋转、缩放、平移画出图片
     */
    public void transformDraw(BaseBimapMode bitmapMode) {

        // A layer with no bitmap is left unchanged, and no redraw is posted.
        if (bitmapMode.getBitmap() != null) {
            float w = bitmapMode.getBitmap().getWidth() * bitmapMode.attribute.mScale;
            float h = bitmapMode.getBitmap().getHeight() * bitmapMode.attribute.mScale;

            // Offsets the origin so scaling keeps the unscaled centre fixed: a 200 px wide bitmap
            // at x=10 with scale 0.5 gives w=100 and x=60, so its centre stays at 110.
            float x = bitmapMode.attribute.x + (bitmapMode.getBitmap().getWidth() - w) / 2.0f;
            float y = bitmapMode.attribute.y + (bitmapMode.getBitmap().getHeight() - h) / 2.0f;

            // 计算图片4个顶点位置
            CanvasViewUtils.computeRect(bitmapMode, x, y, x + w, y + h,
                    bitmapMode.attribute.mDegree, controlLocation);
            // setScale resets the matrix. The rotation then pivots on the scaled image's own
            // centre (w/2, h/2), before the translation moves it into place; translating first
            // would swing the image around the wrong point.
            bitmapMode.attribute.matrix.setScale(bitmapMode.attribute.mScale, bitmapMode.attribute.mScale);
            // 旋转图片
            bitmapMode.attribute.matrix.postRotate(bitmapMode.attribute.mDegree % 360, w / 2, h / 2);
            // 平移图片
            bitmapMode.attribute.matrix.postTranslate(x, y);

            // postInvalidate can be called off the UI thread, which is why this method is also
            // used from undo.
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View's handler always runs first; in RGB mode it runs a second time and that result is
        // returned.
        super.onTouchEvent(event);
        if (is_changeRGB == true) {// 交给父类处理
            return super.onTouchEvent(event);
        }

        // 多点触控
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPreMovePointF.set(event.getX(), event.getY());
                mStatus = JudgeStatus(event.getX(), event.getY());
                if (mStatus != STATUS_INIT) {
                    // The undo entry is pushed before any change, and only when a layer was hit,
                    // so undo returns to the state before the gesture.
                    saveAction();
                }
                if (curentbitmapMode != null) {
                    transformDraw(curentbitmapMode);
                }
                downtime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // 松开的时候，检测是否点击事件
                if (System.currentTimeMillis() - downtime < 200) {
                    if (mStatus != STATUS_INIT) {
                        if (curentbitmapMode instanceof TextBitmapMode) {
                            if (((TextBitmapMode) curentbitmapMode).getOnClickListener() != null) {
                                ((TextBitmapMode) curentbitmapMode).getOnClickListener().onClick(((TextBitmapMode) curentbitmapMode));
                            }
                        }
                    }
                }
                mStatus = STATUS_INIT;
                break;
            case MotionEvent.ACTION_MOVE:
                mCurMovePointF.set(event.getX(), event.getY());
                if (mStatus == STATUS_ZOOM) {//检测这两个点是否没有移动，如果没有就不变化
                    if (Math.abs(mPreMovePointF.x - (event.getX())) > 0.05
                            || Math.abs(mPreMovePointF.y - (event.getY())) > 0.05) {

                        endLenght = CanvasViewUtils.distance4PointF(new PointF(
                                event.getX(0), event.getY(0)), new PointF(event.getX(1),
                                event.getY(1)));// 结束时两点的距离
                        // Scales by the change in finger distance relative to the current width:
                        // if w=200 and the distance grows from 100 to 120, the scale is
                        // 220/200=1.1, so the width grows by exactly 20 px. No clamp is applied.
                        float w = curentbitmapMode.getBitmap().getWidth()
                                * curentbitmapMode.attribute.mScale;
                        float scale = (endLenght - beforeLenght + w) / w;
                        beforeLenght = endLenght;// 将上次的结束时两点距离当成下次的开始时两点距离
                        curentbitmapMode.attribute.mScale = curentbitmapMode.attribute.mScale * scale;
                        transformDraw(curentbitmapMode);
                    }

                    mPreMovePointF.set(mCurMovePointF);

                } else if (mStatus == STATUS_ROTATE_ZOOM) {

                    // Scale is absolute here: the finger's distance from the centre divided by
                    // bitmapToCenterDistance, clamped to 0.01–10.
                    float bitmapToCenterDistance = curentbitmapMode.bitmapToCenterDistance();
                    float moveToCenterDistance = CanvasViewUtils.distance4PointF(curentbitmapMode.attribute.mCenterPoint,
                            mCurMovePointF);
                    float scale = moveToCenterDistance / bitmapToCenterDistance;
                    if (scale <= MIN_SCALE) {
                        scale = MIN_SCALE;
                    } else if (scale >= MAX_SCALE) {
                        scale = MAX_SCALE;
                    }

                    // The law of cosines gives the angle at the centre between the previous and
                    // current touch points. Rounding can push the cosine slightly above 1, which
                    // would make acos return NaN, hence the clamp.
                    double cosb = (square(CanvasViewUtils.distance4PointF(
                            curentbitmapMode.attribute.mCenterPoint, mPreMovePointF)) + square(CanvasViewUtils
                            .distance4PointF(curentbitmapMode.attribute.mCenterPoint, mCurMovePointF))
                            - square(CanvasViewUtils.distance4PointF(mPreMovePointF, mCurMovePointF)))
                            / (2.0 * CanvasViewUtils.distance4PointF(curentbitmapMode.attribute.mCenterPoint,
                            mPreMovePointF) * CanvasViewUtils.distance4PointF(
                            curentbitmapMode.attribute.mCenterPoint, mCurMovePointF));
                    if (cosb >= 1) {
                        cosb = 1;
                    }
                    double radian = Math.acos(cosb);
                    float newDegree = (float) CanvasViewUtils.radianToDegree(radian);

                    // 2、center为原点构建直角坐标系，判断mCurMovePointF所在象限
                    PointF centerToProMove = new PointF(mPreMovePointF.x
                            - curentbitmapMode.attribute.mCenterPoint.x, mPreMovePointF.y
                            - curentbitmapMode.attribute.mCenterPoint.y);
                    PointF centerToCurMove = new PointF(mCurMovePointF.x
                            - curentbitmapMode.attribute.mCenterPoint.x, mCurMovePointF.y
                            - curentbitmapMode.attribute.mCenterPoint.y);
                    // 3、叉积判断方向
                    if (centerToProMove.x * centerToCurMove.y - centerToProMove.y * centerToCurMove.x < 0) {
                        newDegree = -newDegree;
                    }
                    // mDegree grows without bound; transformDraw reduces it with % 360.
                    curentbitmapMode.attribute.mDegree = (curentbitmapMode.attribute.mDegree + newDegree);
                    curentbitmapMode.attribute.mScale = scale;
                    transformDraw(curentbitmapMode);

                } else if (mStatus == STATUS_DRAG) {
                    // Drags of 1 px or less on both axes are ignored.
                    if (Math.abs(mCurMovePointF.x - mPreMovePointF.x) > 1
                            || Math.abs(mCurMovePointF.y - mPreMovePointF.y) > 1) {

                        // 移动图片
                        curentbitmapMode.attribute.x += mCurMovePointF.x - mPreMovePointF.x;
                        curentbitmapMode.attribute.y += mCurMovePointF.y - mPreMovePointF.y;
                        mPreMovePointF.x = mCurMovePointF.x;
                        mPreMovePointF.y = mCurMovePointF.y;
                        transformDraw(curentbitmapMode);
                    }
                }
                // The baseline moves to the current point on every move event, whatever the
                // status.
                mPreMovePointF.set(mCurMovePointF);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch starts only with exactly two fingers, when pointer 0 hits a layer and both
                // fingers lie inside it. JudgeStatus here can also change the selection, but no
                // undo entry is pushed.
                if (event.getPointerCount() == 2) {//两点触控则开始计算两点之间缩放的点击距离
                    if ((JudgeStatus(event.getX(), event.getY()) != STATUS_INIT && curentbitmapMode
                            .is_SZ(event.getX(0), event.getY(0)))
                            && curentbitmapMode.is_SZ(event.getX(1), event.getY(1))) {
                        mStatus = STATUS_ZOOM;
                        beforeLenght = CanvasViewUtils.distance4PointF(new PointF(
                                event.getX(0), event.getY(0)), new PointF(event.getX(1),
                                event.getY(1)));// 开始时两点的距离
                    } else {
                        mStatus = STATUS_INIT;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; the remaining finger does not resume a
                // drag.
                mStatus = STATUS_INIT;
                break;
        }
        // Every event is consumed, so touches never pass to views underneath.
        return true;
    }

    /**
     * 保存action
     */
    private void saveAction() {
        // Pushes onto the singleton stack that addImageBitamp and undo also use; what EditAction
        // captures is decided by that class.
        EditAction editAction = new EditAction(curentbitmapMode);
        ActionList.getInstance().actions.push(editAction);
    }

    private double square(double value) {
        return value * value;
    }

    /**
     * 判断当前的状态
     */
    private int JudgeStatus(float x, float y) {
        // Clears the old selection first, then scans from the top layer down. For each layer the
        // control icon is checked before the body. Layers above the hit are deselected. On a miss
        // it returns STATUS_INIT and curentbitmapMode keeps its old value.
        int status = STATUS_INIT;
        if (curentbitmapMode != null) {
            curentbitmapMode.isEditable = false;
        }

        for (int i = bitmapModes.size() - 1; i >= 0; i--) {
            BitmapMode bitmapMode = (BitmapMode) bitmapModes.get(i);
            PointF point1 = new PointF(x, y);
            PointF point2 = new PointF(bitmapMode.attribute.mControlPoint.x, bitmapMode.attribute.mControlPoint.y);
            float distance = CanvasViewUtils.distance4PointF(point1, point2);
            // The hit radius uses integer halves: a 48×40 icon gives min(24,20)=20 px.
            if (distance < Math.min(mDrawableWidth / 2, mDrawableHeight / 2)) {
                curentbitmapMode = bitmapMode;
                curentbitmapMode.isEditable = true;
                if (canvas_lock == false) {
                    // A fresh timestamp on the picked layer, unless the canvas is locked.
                    curentbitmapMode.sortid = System.currentTimeMillis();
                }
                status = STATUS_ROTATE_ZOOM;
                break;
            } else if (bitmapMode.is_SZ(x, y)) {
                curentbitmapMode = bitmapMode;
                curentbitmapMode.isEditable = true;
                if (canvas_lock == false) {
                    curentbitmapMode.sortid = System.currentTimeMillis();
                }
                status = STATUS_DRAG;
                break;
            } else {
                bitmapMode.isEditable = false;
            }
        }
        return status;
    }

    // 添加图片
    public void addImageBitamp(BaseBimapMode bitmapMode) {
        // Sizes the layer from the last measured view size, which is 0×0 before the first
        // onMeasure.
        bitmapMode.init(width, height);
        bitmapModes.add(bitmapMode);
        if (curentbitmapMode != null) {
            curentbitmapMode.isEditable = false;
        }
        curentbitmapMode = bitmapMode;
        curentbitmapMode.isEditable = true;

        // The AddAction holds the live list so undo can remove the layer from it.
        AddAction addAction = new AddAction(bitmapMode, bitmapModes);
        ActionList.getInstance().actions.push(addAction);

        transformDraw(curentbitmapMode);

        drawDrag();
    }

    public void undo() {
        // Pops the latest entry and lets it restore itself. If it names a layer, that layer's
        // matrix is rebuilt; the cast requires a BitmapMode.
        if (!ActionList.getInstance().actions.isEmpty()) {
            Action action = ActionList.getInstance().actions.pop();
            action.action();
            if (action.baseBimapMode != null) {
                transformDraw((BitmapMode) action.baseBimapMode);
            } else {
                postInvalidate();
            }
            // The background view is refreshed too, for actions that change it.
            if (canvasBackgroundView != null) {
                canvasBackgroundView.postInvalidate();
            }
        }
    }

    // 旋转
    public void rotating(float degree) {
        if (curentbitmapMode != null) {
            saveAction();
            // The rotation adds to the current angle and is recorded for undo first.
            curentbitmapMode.attribute.mDegree = (curentbitmapMode.attribute.mDegree + degree);
            transformDraw(curentbitmapMode);
        }
    }

    // 缩放
    public void zoom(float scaleChange) {
        if (curentbitmapMode != null) {
            saveAction();
            // The scale step is additive and rejected if the result would not be positive (0.3
            // plus -0.5 gives -0.2, so nothing changes). The undo entry has already been pushed by
            // then.
            if (curentbitmapMode.attribute.mScale + scaleChange > 0) {
                curentbitmapMode.attribute.mScale = (curentbitmapMode.attribute.mScale + (scaleChange));
                transformDraw(curentbitmapMode);
            }
        }
    }

    // 删除
    public void delete() {
        if (curentbitmapMode != null) {
            // Deletion records no undo entry and clears the selection.
            bitmapModes.remove(curentbitmapMode);
            curentbitmapMode = null;
        }
        invalidate();
    }

    /**
     * 调整亮度
     */
    public void changeBrightness(int brightnessChange) {
        for (int i = 0; i < bitmapModes.size(); i++) {
            BaseBimapMode bitmapMode = bitmapModes.get(i);
            // Every layer receives the same brightness step.
            bitmapMode.attribute.ChangeBrightMatrix(brightnessChange);
        }
        if (bitmapModes.size() > 0) {
            invalidate();
        }
    }

    /**
     * 取消所有选项的选中状态
     */
    public void removeSelect() {
        // Only isEditable is cleared; curentbitmapMode is left set.
        for (int i = bitmapModes.size() - 1; i >= 0; i--) {
            ((BitmapMode) bitmapModes.get(i)).isEditable = false;
        }
        invalidate();
    }

    /**
     * Returns the first layer with that Tag_type, or null if none matches.
     */
    public BitmapMode getBitmapModeByTag_type(int Tag_type) {
        for (int i = 0; i < bitmapModes.size(); i++) {
            if (((BitmapMode) bitmapModes.get(i)).Tag_type == Tag_type) {
                return (BitmapMode) bitmapModes.get(i);
            }
        }

        return null;
    }

    public void removeBitmapModeByTag_type(int Tag_type) {
        for (int i = 0; i < bitmapModes.size(); i++) {
            if (((BitmapMode) bitmapModes.get(i)).Tag_type == Tag_type) {
                bitmapModes.remove(i);
                // Steps back so the element that shifted into slot i is checked too.
                i--;
            }
        }

    }

    public void setCanvas_lock(boolean canvas_lock) {
        this.canvas_lock = canvas_lock;
    }

    public boolean isCanvas_lock() {
        return canvas_lock;
    }

    public void clear() {
        // Removes every layer without an undo entry and leaves curentbitmapMode untouched.
        this.bitmapModes.clear();
        postInvalidate();
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        postInvalidate();
    }

    public void setCanvasBackgroundView(CanvasBackgroundView canvasBackgroundView) {
        this.canvasBackgroundView = canvasBackgroundView;
    }
}
