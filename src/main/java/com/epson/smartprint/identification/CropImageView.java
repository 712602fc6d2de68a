/*
 * Custom view that fits a bitmap inside 16 dp of padding, keeps a crop frame locked to
 * mAspectX:mAspectY inside the shown image, and extracts the framed pixels. layoutImage recomputes
 * both rectangles whenever the bitmap, aspect or size changes, resetting the frame to a centered
 * box 80% of the image; touches then move the frame or drag its bottom-right corner, held inside
 * mImageRect. getCroppedBitmap maps the frame from view coordinates back to bitmap pixels, so a
 * bitmap must be set before it is called.
 */
package com.epson.smartprint.identification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪框视图：图片居中显示，裁剪框按比例固定，拖动框内移动，拖动右下角缩放
 */
public class CropImageView extends View {
	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_RESIZE = 2;

	private Bitmap mBitmap;
	// 裁剪框内的轮廓图（印章用）
	private Bitmap mShape;
	/**
	 * Draws only an oval guide inside the frame; it does not change what getCroppedBitmap returns.
	 */
	private boolean mCircle;
	/**
	 * Frame ratio as width:height, 1:1 until setAspect is called.
	 */
	private int mAspectX = 1;
	private int mAspectY = 1;

	// 图片在视图中的显示区域
	private final RectF mImageRect = new RectF();
	// 裁剪框（视图坐标）
	private final RectF mFrame = new RectF();

	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mDimPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShapePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final float mDensity;

	/**
	 * Drag mode chosen on ACTION_DOWN and kept until UP or CANCEL.
	 */
	private int mMode = MODE_NONE;
	/**
	 * Previous touch point; move mode applies the change from it.
	 */
	private float mLastX;
	private float mLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mDimPaint.setColor(0x99000000);
		mFramePaint.setColor(0xffffffff);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * mDensity);
		// Half-transparent, so the photo shows through the outline overlay.
		mShapePaint.setAlpha(0x80);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		layoutImage();
	}

	public void setAspect(int aspectX, int aspectY) {
		mAspectX = aspectX;
		mAspectY = aspectY;
		// Rebuilds the frame, so a new aspect discards any manual adjustment.
		layoutImage();
	}

	public void setCircle(boolean circle) {
		mCircle = circle;
		invalidate();
	}

	public void setShape(Bitmap shape) {
		mShape = shape;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Needed because the setters may run before layout, while getWidth() is 0 and layoutImage
		// returns early.
		layoutImage();
	}

	// 图片按比例放入视图，裁剪框取图片内最大的80%
	private void layoutImage() {
		// Nothing can be laid out until both a bitmap and a measured size exist.
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float pad = 16 * mDensity;
		float vw = getWidth() - pad * 2;
		float vh = getHeight() - pad * 2;
		// Fit scale: a 1000x500 bitmap in a 400x400 area gives min(0.4, 0.8) = 0.4, shown 400x200
		// and centered.
		float scale = Math.min(vw / mBitmap.getWidth(), vh / mBitmap.getHeight());
		float iw = mBitmap.getWidth() * scale;
		float ih = mBitmap.getHeight() * scale;
		float left = (getWidth() - iw) / 2;
		float top = (getHeight() - ih) / 2;
		mImageRect.set(left, top, left + iw, top + ih);

		// In that example at 1:1, fw = 320 and fh = 320 exceeds 0.8 * 200 = 160, so fh = 160 and
		// fw = 160.
		float fw = iw * 0.8f;
		float fh = fw * mAspectY / mAspectX;
		if (fh > ih * 0.8f) {
			fh = ih * 0.8f;
			fw = fh * mAspectX / mAspectY;
		}
		float fl = mImageRect.centerX() - fw / 2;
		float ft = mImageRect.centerY() - fh / 2;
		mFrame.set(fl, ft, fl + fw, ft + fh);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
		// 框外变暗
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mDimPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mDimPaint);
		// The side strips cover only the frame's height, so they do not overlap the top and bottom
		// strips and darken any area twice.
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mDimPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mDimPaint);
		if (mShape != null) {
			canvas.drawBitmap(mShape, null, mFrame, mShapePaint);
		}
		canvas.drawRect(mFrame, mFramePaint);
		if (mCircle) {
			canvas.drawOval(mFrame, mFramePaint);
		}
		// 右下角的缩放手柄
		float hs = 8 * mDensity;
		// The frame paint is switched to FILL for the handle and back to STROKE, because the next
		// draw uses it for the frame outline again.
		mFramePaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mFrame.right - hs, mFrame.bottom - hs, mFrame.right + hs, mFrame.bottom + hs, mFramePaint);
		mFramePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float touch = 24 * mDensity;
			// The corner check comes first, so a touch within 24 dp of the corner resizes even
			// when it lies inside the frame.
			if (Math.abs(x - mFrame.right) < touch && Math.abs(y - mFrame.bottom) < touch) {
				mMode = MODE_RESIZE;
			} else if (mFrame.contains(x, y)) {
				mMode = MODE_MOVE;
			} else {
				mMode = MODE_NONE;
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_MOVE) {
				float dx = x - mLastX;
				float dy = y - mLastY;
				// Clamps the change so the frame cannot leave the image: with 5 px left between
				// frame and image on the left, a drag of -20 becomes -5.
				dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
				dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
				mFrame.offset(dx, dy);
			} else if (mMode == MODE_RESIZE) {
				float minW = 32 * mDensity;
				// Left and top stay fixed; width follows the finger, at least 32 dp and at most up
				// to the image's right edge, and height follows from the aspect.
				float w = Math.max(minW, x - mFrame.left);
				w = Math.min(w, mImageRect.right - mFrame.left);
				float h = w * mAspectY / mAspectX;
				// If the height overshoots the image, it is capped and width recomputed: at 4:3
				// with w = 200, h = 150, but with only 120 left below the top, h = 120 and w =
				// 160.
				if (mFrame.top + h > mImageRect.bottom) {
					h = mImageRect.bottom - mFrame.top;
					w = h * mAspectX / mAspectY;
				}
				mFrame.right = mFrame.left + w;
				mFrame.bottom = mFrame.top + h;
			}
			// Updated in every mode, so the next change is measured from this event.
			mLastX = x;
			mLastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			break;
		}
		return true;
	}

	/**
	 * 裁剪框内的图片，输出为outputX x outputY（为0时取原图中的像素大小）
	 */
	public Bitmap getCroppedBitmap(int outputX, int outputY) {
		// One factor serves both axes because mImageRect keeps the bitmap's aspect: a 1000-wide
		// bitmap shown 400 wide gives 2.5, so a frame starting 40 px into the image starts at
		// bitmap x 100.
		float scale = mBitmap.getWidth() / mImageRect.width();
		Rect src = new Rect(Math.round((mFrame.left - mImageRect.left) * scale),
				Math.round((mFrame.top - mImageRect.top) * scale),
				Math.round((mFrame.right - mImageRect.left) * scale),
				Math.round((mFrame.bottom - mImageRect.top) * scale));
		// A zero or negative size on either axis makes both axes use the source rectangle's pixel
		// size.
		if (outputX <= 0 || outputY <= 0) {
			outputX = src.width();
			outputY = src.height();
		}
		Bitmap result = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// drawBitmap scales src into the output and stretches it if the output ratio differs from
		// the frame's.
		canvas.drawBitmap(mBitmap, src, new Rect(0, 0, outputX, outputY), mBitmapPaint);
		return result;
	}
}
