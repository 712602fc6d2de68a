/*
 * Shows a bitmap fitted and centered in the view, overlaid with a crop frame of fixed aspect ratio
 * that the user drags and pinches through TouchEventDetector callbacks, with the frame kept inside
 * the displayed image. layoutCrop recomputes the image and frame rectangles whenever the bitmap or
 * the view size changes, so initialize works before or after layout. crop maps the frame back to
 * bitmap pixels and renders that region into a new bitmap sized by CropParam, which is kept until
 * destroy recycles it.
 */
package com.galdaria.epson.view.seal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪窗口：图片居中显示，固定比例的裁剪框可拖动、双指缩放，crop 后取得框内图片
 */
public class CropImageView extends View implements TouchEventDetector.TouchEventListener {

	/** 裁剪参数：比例、输出大小、最大输出大小（0 为不限） */
	public static class CropParam {
		/**
		 * Aspect ratio parts; unless both are positive, the bitmap's own ratio is used.
		 */
		public int mAspectX = 0;
		public int mAspectY = 0;
		/**
		 * Exact output size; it applies only when both values are positive, and then the max
		 * limits are ignored.
		 */
		public int mOutputX = 0;
		public int mOutputY = 0;
		/**
		 * Upper bounds used only when no exact size is set; a larger result is scaled down keeping
		 * its ratio.
		 */
		public int mMaxOutputX = 0;
		public int mMaxOutputY = 0;
	}

	private Bitmap mBitmap;// 原图
	private Bitmap mCropBitmap;// 裁剪结果
	private CropParam mCropParam = new CropParam();

	private RectF mImageRect = new RectF();// 图片在视图中的区域
	private RectF mCropRect = new RectF();// 裁剪框

	private TouchEventDetector mTouchEventDetector = new TouchEventDetector();
	private Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint mShadowPaint = new Paint();
	private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set to 40 dp in pixels in the constructor; pinch zoom never shrinks the frame width below
	 * it.
	 */
	private float mMinCropSize;// 裁剪框最小边长

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mMinCropSize = 40 * density;
		mShadowPaint.setColor(0x99000000);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * density);
		mTouchEventDetector.setTouchEventListener(this);
	}

	/**
	 * 设置要裁剪的图片和裁剪参数
	 */
	public void initialize(Bitmap bitmap, CropParam param) {
		mBitmap = bitmap;
		mCropParam = param;
		// While the view still has zero size, layout is skipped here and happens later in
		// onSizeChanged.
		layoutCrop();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutCrop();
	}

	/** 图片按比例放入视图，裁剪框按比例取图片内最大的 80% 并居中 */
	private void layoutCrop() {
		// Without a bitmap, or before the view is measured, both rectangles stay as they are.
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Fit-center scale: a 1000x500 bitmap in a 500x500 view gives scale 0.5 and a 500x250
		// image rect whose top is at 125.
		float scale = Math.min(getWidth() * 1f / mBitmap.getWidth(), getHeight() * 1f / mBitmap.getHeight());
		float iw = mBitmap.getWidth() * scale;
		float ih = mBitmap.getHeight() * scale;
		mImageRect.set((getWidth() - iw) / 2, (getHeight() - ih) / 2, (getWidth() + iw) / 2, (getHeight() + ih) / 2);

		// The frame starts at 80% of the image width, and if that is too tall for the ratio, its
		// height is capped at 80% of the image height; for a 500x250 image and aspect 1, cw 400
		// gives ch 400 > 200, so the frame becomes 200x200.
		float aspect = getAspect();
		float cw = iw * 0.8f;
		float ch = cw / aspect;
		if (ch > ih * 0.8f) {
			ch = ih * 0.8f;
			cw = ch * aspect;
		}
		mCropRect.set(mImageRect.centerX() - cw / 2, mImageRect.centerY() - ch / 2,
				mImageRect.centerX() + cw / 2, mImageRect.centerY() + ch / 2);
		invalidate();
	}

	/** 宽高比，未指定时用图片的比例 */
	private float getAspect() {
		if (mCropParam.mAspectX > 0 && mCropParam.mAspectY > 0) {
			return mCropParam.mAspectX * 1f / mCropParam.mAspectY;
		}
		return mBitmap.getWidth() * 1f / mBitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
		// 框外变暗
		canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadowPaint);
		canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadowPaint);
		canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect, mFramePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mTouchEventDetector.onTouchEvent(event);
	}

	@Override
	public void onTouchDown(float x, float y) {
	}

	@Override
	public void onTouchUp(float x, float y) {
	}

	/** 拖动裁剪框，不超出图片 */
	@Override
	public void onTouchMoved(float startX, float startY, float distanceX, float distanceY) {
		// Clamps the move so every edge stays within the image: dx lies between image.left -
		// crop.left (at most 0) and image.right - crop.right (at least 0); with 10 px of room on
		// the right, a 30 px drag moves 10.
		float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, distanceX));
		float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, distanceY));
		mCropRect.offset(dx, dy);
		invalidate();
	}

	/** 双指缩放裁剪框，比例不变，不超出图片 */
	@Override
	public void onZoom(float fromLength, float destLength) {
		float aspect = getAspect();
		// Width scales by the ratio of finger distances, so fingers going from 100 to 150 px turn
		// a 200 px frame into 300 px; the width is then clamped between the minimum size and the
		// image width, and the height is checked again.
		float cw = mCropRect.width() * destLength / fromLength;
		cw = Math.max(cw, mMinCropSize);
		cw = Math.min(cw, mImageRect.width());
		float ch = cw / aspect;
		if (ch > mImageRect.height()) {
			ch = mImageRect.height();
			cw = ch * aspect;
		}
		float cx = mCropRect.centerX();
		float cy = mCropRect.centerY();
		mCropRect.set(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
		// 移回图片范围内
		onTouchMoved(0, 0, 0, 0);
		invalidate();
	}

	/**
	 * 按裁剪框截取图片，结果由 getCropBitmap 取得
	 */
	public void crop() {
		// Requires initialize and a finished layout, since mImageRect must be non-empty. The
		// factor holds for both axes because the image rect keeps the bitmap ratio: a 1000 px
		// bitmap shown 500 px wide gives 2, so a frame edge 50 px into the image maps to source x
		// 100.
		float scale = mBitmap.getWidth() / mImageRect.width();
		Rect src = new Rect(Math.round((mCropRect.left - mImageRect.left) * scale),
				Math.round((mCropRect.top - mImageRect.top) * scale),
				Math.round((mCropRect.right - mImageRect.left) * scale),
				Math.round((mCropRect.bottom - mImageRect.top) * scale));
		int outWidth = src.width();
		int outHeight = src.height();
		// For example, an 800x600 region with max 400x400 gives s = 0.5 and a 400x300 output.
		if (mCropParam.mOutputX > 0 && mCropParam.mOutputY > 0) {
			outWidth = mCropParam.mOutputX;
			outHeight = mCropParam.mOutputY;
		} else if (mCropParam.mMaxOutputX > 0 && mCropParam.mMaxOutputY > 0
				&& (outWidth > mCropParam.mMaxOutputX || outHeight > mCropParam.mMaxOutputY)) {
			float s = Math.min(mCropParam.mMaxOutputX * 1f / outWidth, mCropParam.mMaxOutputY * 1f / outHeight);
			outWidth = Math.round(outWidth * s);
			outHeight = Math.round(outHeight * s);
		}
		mCropBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mCropBitmap);
		// Draws the source region scaled to fill the whole output bitmap.
		canvas.drawBitmap(mBitmap, src, new Rect(0, 0, outWidth, outHeight), mBitmapPaint);
	}

	public Bitmap getCropBitmap() {
		return mCropBitmap;
	}

	/**
	 * Recycles only the crop result; the bitmap passed to initialize is not touched.
	 */
	public void destroy() {
		if (mCropBitmap != null) {
			mCropBitmap.recycle();
			mCropBitmap = null;
		}
	}
}
