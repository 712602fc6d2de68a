/*
 * Keeps a crop frame over one picture drawn in the middle of an editor view and turns that frame
 * into a cropped bitmap. setViewSize and setCurrentPicture fit the picture into 80% of the view
 * and place the frame on its edges. checkHitMarker picks the corner under a touch, moveTrimFrame
 * drags that corner until touchUp clears it, and updateCurrentPicture maps the frame back to
 * source pixels. For Java serialization, convertToSerial copies transient state into plain fields,
 * and restoreFromSerial followed by setViewSize rebuilds it.
 */
package com.epson.smartprint.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class Trimming implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The view size and frame stay at zero until setViewSize and setCurrentPicture are called.
	 */
	public Trimming(ViewEditorCanvas view) {
		this.view = view;
		currentPicture = null;
		srcBitmap = null;
		operationType = OPERATION_TRIM_NONE;
		scale_value = 1.0f;
	}

	/**
	 * If the edge passes the picture it is clamped to the picture. Otherwise it is kept at least
	 * PICTURE_MIN from the opposite edge: with top 100, a bottom of 103 becomes 108.
	 */
	private void checkFrameBottom() {
		if (dstFrameBottom > dstPositionBottom) {
			dstFrameBottom = dstPositionBottom;
		} else {
			if (dstFrameBottom <= dstFrameTop + PICTURE_MIN) {
				dstFrameBottom = dstFrameTop + PICTURE_MIN;
			}
		}
	}

	private void checkFrameLeft() {
		if (dstFrameLeft < dstPositionLeft) {
			dstFrameLeft = dstPositionLeft;
		} else {
			if (dstFrameLeft >= dstFrameRight - PICTURE_MIN) {
				dstFrameLeft = dstFrameRight - PICTURE_MIN;
			}
		}
	}

	private void checkFrameRight() {
		if (dstFrameRight > dstPositionRight) {
			dstFrameRight = dstPositionRight;
		} else {
			if (dstFrameRight <= dstFrameLeft + PICTURE_MIN) {
				dstFrameRight = dstFrameLeft + PICTURE_MIN;
			}
		}
	}

	private void checkFrameTop() {
		if (dstFrameTop < dstPositionTop) {
			dstFrameTop = dstPositionTop;
		} else {
			if (dstFrameTop >= dstFrameBottom - PICTURE_MIN) {
				dstFrameTop = dstFrameBottom - PICTURE_MIN;
			}
		}
	}

	/**
	 * The picture is scaled by whichever side limits it. In a 1000x1000 view the box is 800x800
	 * (ratio 1). A 1600x1200 source (ratio 1.33) is width-bound, giving scale 0.5, so the picture
	 * spans 100..900 by 200..800 around the centre (500, 500).
	 */
	private void setPositionRect() {
		positionX = viewWidth / 2;
		positionY = viewHeight / 2;

		if (currentPicture != null) {
			float pictureWidth = (float)viewWidth * 0.8f;
			float pictureHeight = (float)viewHeight * 0.8f;

			if ((pictureWidth / pictureHeight) <= (srcSizeOrg.width / srcSizeOrg.height)) {
				scale_value = pictureWidth / srcSizeOrg.width;
			} else {
				scale_value = pictureHeight / srcSizeOrg.height;
			}

			dstPositionLeft = (int) (positionX - (srcSizeOrg.halfWidth * scale_value) );
			dstPositionTop = (int) (positionY - (srcSizeOrg.halfHeight * scale_value) );
			dstPositionRight = (int) (positionX + (srcSizeOrg.halfWidth * scale_value) );
			dstPositionBottom = (int) (positionY + (srcSizeOrg.halfHeight * scale_value) );
			dstBitmapRect = new Rect(dstPositionLeft, dstPositionTop, dstPositionRight, dstPositionBottom);
		}
	}

	public boolean checkHitMarker(float x, float y) {
		boolean hitMarker;

		// Each corner zone reaches HIT_MARGIN (60) outward from the frame and HIT_MARGIN_OUT (30)
		// inward. The corners are tested in the order LT, RT, LB, RB, so where zones overlap on a
		// small frame the first match wins. A miss leaves operationType unchanged.
		if ((((dstFrameLeft - HIT_MARGIN) < x) && (x < (dstFrameLeft + HIT_MARGIN_OUT))) && (((dstFrameTop - HIT_MARGIN) < y) && (y < (dstFrameTop + HIT_MARGIN_OUT)))) {
			/* 左上マーカー領域内の場合 */
			operationType = OPERATION_TRIM_LT;
			hitMarker = true;
		} else if ((((dstFrameRight - HIT_MARGIN_OUT) < x) && (x < (dstFrameRight + HIT_MARGIN))) && (((dstFrameTop - HIT_MARGIN) < y) && (y < (dstFrameTop + HIT_MARGIN_OUT)))) {
			/* 右上マーカー領域内の場合 */
			operationType = OPERATION_TRIM_RT;
			hitMarker = true;
		} else if ((((dstFrameLeft - HIT_MARGIN) < x) && (x < (dstFrameLeft + HIT_MARGIN_OUT))) && (((dstFrameBottom - HIT_MARGIN_OUT) < y) && (y < (dstFrameBottom + HIT_MARGIN)))) {
			/* 左下マーカー領域内の場合 */
			operationType = OPERATION_TRIM_LB;
			hitMarker = true;
		} else if ((((dstFrameRight - HIT_MARGIN_OUT) < x) && (x < (dstFrameRight + HIT_MARGIN))) && (((dstFrameBottom - HIT_MARGIN_OUT) < y) && (y < (dstFrameBottom + HIT_MARGIN)))) {
			/* 右下マーカー領域内の場合 */
			operationType = OPERATION_TRIM_RB;
			hitMarker = true;
		} else {
			hitMarker = false;
		}

		return hitMarker;
	}

	/**
	 * Bitmap and Rect are transient, so the bitmap is stored as PNG bytes and the rect as four
	 * ints.
	 */
	public void convertToSerial() {
		byteSrcBitmap = null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		if (srcBitmap != null) {
			srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byteSrcBitmap = stream.toByteArray();
		}

		if (srcBitmapRect == null) {
			rectSrcBitmapL = 0;
			rectSrcBitmapT = 0;
			rectSrcBitmapR = 0;
			rectSrcBitmapB = 0;
		} else {
			rectSrcBitmapL = srcBitmapRect.left;
			rectSrcBitmapT = srcBitmapRect.top;
			rectSrcBitmapR = srcBitmapRect.right;
			rectSrcBitmapB = srcBitmapRect.bottom;
		}

		// Frame edges are saved as offsets from the view centre in source units. With left 100,
		// centre x 500 and scale 0.5, the offset is -800; after setViewSize with centre 300 and
		// scale 0.25, the left edge becomes 100.
		relativeFrameLeft = ((float)dstFrameLeft - positionX) / scale_value;
		relativeFrameTop = ((float)dstFrameTop - positionY) / scale_value;
		relativeFrameRight = ((float)dstFrameRight - positionX) / scale_value;
		relativeFrameBottom = ((float)dstFrameBottom - positionY) / scale_value;
	}

	public void draw(Canvas canvas) {
		if (srcBitmap != null) {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			// White is drawn under the bitmap so that transparent areas show as white.
			canvas.drawRect(dstBitmapRect, paint);
			canvas.drawBitmap(srcBitmap, srcBitmapRect, dstBitmapRect, null);

			drawFrame(canvas, dstFrameRect);
		}
	}

	public void drawFrame(Canvas canvas, Rect frame) {

        Log.e("测试22222", "测试22222");

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // The frame is a 4 px red line dashed 10 on and 8 off, with a filled circle of radius 10
        // on each corner as a handle.
        float[] intervals = {10, 8};
        PathEffect effects = new DashPathEffect(intervals, 0);

        mPaint.setPathEffect(effects);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.RED);
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(frame, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(frame.left, frame.top, 10, mPaint);
        canvas.drawCircle(frame.right, frame.top, 10, mPaint);
        canvas.drawCircle(frame.left, frame.bottom, 10, mPaint);
        canvas.drawCircle(frame.right, frame.bottom, 10, mPaint);
    }

	/**
	 * Only the corner chosen by the last checkHitMarker moves. While operationType is NONE, the
	 * rect is only refreshed and the view redrawn. dstFrameRect must already exist from
	 * setCurrentPicture or setViewSize.
	 */
	public void moveTrimFrame(int x, int y) {
		switch (operationType) {
		case OPERATION_TRIM_LT:
			dstFrameLeft = x;
			dstFrameTop = y;
			// Each edge is checked against the picture bounds and the opposite edge.
			checkFrameLeft();
			checkFrameTop();
			break;
		case OPERATION_TRIM_RT:
			dstFrameRight = x;
			dstFrameTop = y;
			checkFrameRight();
			checkFrameTop();
			break;
		case OPERATION_TRIM_LB:
			dstFrameLeft = x;
			dstFrameBottom = y;
			checkFrameLeft();
			checkFrameBottom();
			break;
		case OPERATION_TRIM_RB:
			dstFrameRight = x;
			dstFrameBottom = y;
			checkFrameRight();
			checkFrameBottom();
			break;
		default:
			break;
		}

		dstFrameRect.set(dstFrameLeft, dstFrameTop, dstFrameRight, dstFrameBottom);
		view.invalidate();
	}

	/**
	 * Only the bitmap and its source rect are rebuilt here. setViewSize must follow to recompute
	 * the layout, the bitmap rect and the frame for the new view.
	 */
	public void restoreFromSerial(ViewEditorCanvas view) {
		this.view = view;

		if (byteSrcBitmap != null) {
			srcBitmap = BitmapFactory.decodeByteArray(byteSrcBitmap, 0, byteSrcBitmap.length);
		}

		srcBitmapRect = new Rect(rectSrcBitmapL, rectSrcBitmapT, rectSrcBitmapR, rectSrcBitmapB);
	}

	public void setCurrentPicture(UnitPicture currentPicture) {
		if (currentPicture != null) {
			this.currentPicture = currentPicture;
			srcBitmap = currentPicture.unitBitmap;
			// The frame starts covering the whole displayed picture.
			srcBitmapSize = new Size(srcBitmap.getWidth(), srcBitmap.getHeight());
			srcBitmapRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
			srcSizeOrg = currentPicture.srcSizeOrg;
			srcSizeNew = new Size((int)srcSizeOrg.width, (int)srcSizeOrg.height);

			setPositionRect();
			dstFrameLeft = dstPositionLeft;
			dstFrameTop = dstPositionTop;
			dstFrameRight = dstPositionRight;
			dstFrameBottom = dstPositionBottom;
			dstFrameRect = new Rect(dstFrameLeft, dstFrameTop, dstFrameRight, dstFrameBottom);
		}
	}

	public void setViewSize(ViewEditorCanvas view) {
		viewWidth = view.getWidth();
		// BAR_HEIGHT pixels are taken off the bottom of the view before the picture is fitted.
		viewHeight = view.getHeight() - BAR_HEIGHT;
		setPositionRect();

		if (currentPicture != null) {
			// The frame is rebuilt from the relative offsets that convertToSerial saved. Until
			// those are saved they are 0, which puts all four edges at the centre.
			dstFrameLeft = (int) (positionX + (relativeFrameLeft * scale_value));
			dstFrameTop = (int) (positionY + (relativeFrameTop * scale_value));
			dstFrameRight = (int) (positionX + (relativeFrameRight * scale_value));
			dstFrameBottom = (int) (positionY + (relativeFrameBottom * scale_value));
			dstFrameRect = new Rect(dstFrameLeft, dstFrameTop, dstFrameRight, dstFrameBottom);
		}
	}

	public void touchUp() {
		operationType = OPERATION_TRIM_NONE;
	}

	public void updateCurrentPicture() {
		// Screen offsets from the picture's top-left are divided by the scale. With scale 0.5, a
		// frame starting 150 px right of the picture's left edge starts at source x 300.
		int left = (int)((dstFrameLeft - dstPositionLeft) / scale_value);
		int top = (int)((dstFrameTop - dstPositionTop) / scale_value);
		int width = (int)((dstFrameRight - dstFrameLeft) / scale_value);
		int height = (int)((dstFrameBottom - dstFrameTop) / scale_value);
		// 画面座標の丸めで元画像を超えることがあるため、元画像内に収める
		width = Math.min(width, srcBitmap.getWidth() - left);
		height = Math.min(height, srcBitmap.getHeight() - top);
		Bitmap bitmap = Bitmap.createBitmap(srcBitmap, left, top, width, height);
		currentPicture.updateBitmap(bitmap);
		view.paper.undoType = 6;
	}

	/**
	 * Transient fields are rebuilt through restoreFromSerial and setViewSize. The plain int and
	 * float copies beside them carry their state across serialization.
	 */
	transient ViewEditorCanvas view;

	transient Bitmap srcBitmap;
	byte[] byteSrcBitmap;

	Size srcBitmapSize;
	Size srcSizeNew;
	Size srcSizeOrg;
	UnitPicture currentPicture;

	int viewWidth;
    int viewHeight;

    int rectSrcBitmapL;
    int rectSrcBitmapT;
    int rectSrcBitmapR;
    int rectSrcBitmapB;
    transient Rect srcBitmapRect;

    float positionX;
    float positionY;
    int dstPositionLeft;
    int dstPositionTop;
    int dstPositionRight;
    int dstPositionBottom;
    transient Rect dstBitmapRect;

    int dstFrameLeft;
    int dstFrameTop;
    int dstFrameRight;
    int dstFrameBottom;
    transient Rect dstFrameRect;

    float relativeFrameLeft;
    float relativeFrameTop;
    float relativeFrameRight;
    float relativeFrameBottom;

    /**
     * Holds one of the OPERATION_TRIM_* values: the corner being dragged, or NONE.
     */
    int operationType;
    float scale_value;

	private final int BAR_HEIGHT = 160; // px
	private final int OPERATION_TRIM_LB = 3;
	private final int OPERATION_TRIM_LT = 1;
	private final int OPERATION_TRIM_NONE = 0;
	private final int OPERATION_TRIM_RB = 4;
	private final int OPERATION_TRIM_RT = 2;

	// トリミング枠の最小幅・高さ
	private static final int PICTURE_MIN = 8;
	// マーカー当たり判定の枠外側・内側の余白
	private static final int HIT_MARGIN = 60;
	private static final int HIT_MARGIN_OUT = 30;
}
