/*
 * Draws a square preview of the copied seal bitmap: a cropped part of the copied bitmap, then a
 * mask, then a guide overlay, all on white. initialize must run first, since it stores the
 * activity and the display's scaled density and then calls reset. reset loads the mask and guide
 * for one paper type, and setBitmap picks the crop and target rectangles for the paper type that
 * reset stored. Nothing is drawn unless the activity's operateMode is 0.
 */
package com.epson.smartprint.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.epson.android.smartprint.R;

public class ViewCopyBitmap extends View{

	/** activity of running thumbnailExtract */
	ActivityThumbnail actThumbnail = null;

	int viewWidth;
	int viewHeight;
	Bitmap copyBitmap = null;
	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	Bitmap maskBitmap;
	Rect maskSrcRect, maskDstRect;
	Bitmap guideBitmap;
	Rect guideSrcRect, guideDstRect;
	float scaledDensity;
	int paperType;
	
	/**
	 * All four tables below are indexed by paperType and hold 11 rows each, so paperType must be 0
	 * to 10 or a lookup throws.
	 */
	static final int maskBitmapId[] = {
		R.drawable.single_mask_4,
		R.drawable.single_mask_4,
		R.drawable.single_mask_4,
		R.drawable.single_mask_4,
		R.drawable.single_mask_4,
		R.drawable.single_mask_9,
		R.drawable.single_mask_16,
		R.drawable.single_mask_20r,
		R.drawable.single_mask_2,
		R.drawable.single_mask_4,
		R.drawable.single_mask_16,
	};
	static final int guideBitmapId[] = {
		R.drawable.single_guide_4,
		R.drawable.single_guide_4,
		R.drawable.single_guide_4,
		R.drawable.single_guide_4,
		R.drawable.single_guide_4,
		R.drawable.single_guide_9,
		R.drawable.single_guide_16,
		R.drawable.single_guide_20r,
		R.drawable.single_guide_2,
		R.drawable.single_guide_4,
		R.drawable.single_guide_16,
	};
	/**
	 * Each row is left, top, right, bottom of the crop inside the copied bitmap, in its own
	 * pixels; row 0 takes a 260 x 194 region (330-70 by 393-199).
	 */
	static final int srcRectData[][] = {
		{70, 199, 330, 393},
		{70, 199, 330, 393},
		{70, 199, 330, 393},
		{70, 199, 330, 393},
		{140, 242, 665, 940},
		{70, 122, 331, 469},
		{71, 112, 332, 478},
		{71, 166, 331, 426},
		{140, 398, 660, 786},
		{140, 242, 665, 940},
		{71, 112, 332, 478},
	};
	/**
	 * Each row is left, top, right, bottom in a 96-unit square before scaling; at scaledDensity 2,
	 * {12, 0, 84, 96} becomes 24, 0, 168, 192 pixels.
	 */
	static final int dstRectData[][] = {
		{12, 0, 84, 96},
		{12, 0, 84, 96},
		{12, 0, 84, 96},
		{12, 0, 84, 96},
		{12, 0, 84, 96},
		{12, 0, 84, 96},
		{14, 0, 82, 96},
		{0,  0, 96, 96},
		{0, 12, 96, 84},
		{12, 0, 84, 96},
		{14, 0, 82, 96},
	};
	
	/** Constructor */
	public ViewCopyBitmap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	

	/** end event */
	public void destroy() {

		// Recycling and nulling lets reset load new bitmaps without holding the old ones, and
		// makes onDraw skip them.
		if(maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}

		if(guideBitmap != null) {
			guideBitmap.recycle();
			guideBitmap = null;
		}
	}

	/** event for initialize this view */
	public void initialize(ActivityThumbnail thumbnailActivity, int dataType, int paperType, int paperOrientation) {
		actThumbnail = thumbnailActivity;

		Display disp = thumbnailActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		// This must be set before reset, because every destination rectangle is multiplied by it.
		scaledDensity = metrics.scaledDensity;
		
		reset(dataType, paperType, paperOrientation);
	}

	/** end event */
	public void onDestroy() {

	}	

	/** drawing event */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// onDraw can run before initialize has stored the activity.
		if(actThumbnail == null) return;
		switch(actThumbnail.operateMode) {
		// Thumbnailmodo
		case 0:
			canvas.drawColor(0xffffffff);			// Backgroundを白に
			
			if(copyBitmap != null)
				canvas.drawBitmap(copyBitmap, srcRect, dstRect, paint);
			if(maskBitmap != null)
				canvas.drawBitmap(maskBitmap, maskSrcRect, maskDstRect, paint);
			if(guideBitmap != null)
				canvas.drawBitmap(guideBitmap, guideSrcRect, guideDstRect, paint);
			break;
		}
	}
	
	/** resize event */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth	= w;
		viewHeight	= h;
	}
	
	public void reset(int dataType, int paperType, int paperOrientation) {
		this.paperType = paperType;
		// This frees the bitmaps of the previous paper type before the new ones are decoded.
		destroy();

		maskBitmap = BitmapFactory.decodeResource(getResources(), maskBitmapId[paperType]);
		maskSrcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
		// The mask and guide are stretched over the whole scaled square, for example 144 x 144
		// pixels at density 1.5.
		maskDstRect = new Rect(0, 0, (int)(96 * scaledDensity), (int)(96 * scaledDensity));

		guideBitmap = BitmapFactory.decodeResource(getResources(), guideBitmapId[paperType]);
		guideSrcRect = new Rect(0, 0, guideBitmap.getWidth(), guideBitmap.getHeight());
		guideDstRect = new Rect(0, 0, (int)(96 * scaledDensity), (int)(96 * scaledDensity));
	}

	public void setBitmap(Bitmap bm) {
		copyBitmap = bm;
		// This uses the paperType from the last reset, so reset must come first; the bitmap
		// reference is stored as given.
		srcRect = new Rect(srcRectData[paperType][0], srcRectData[paperType][1], srcRectData[paperType][2], srcRectData[paperType][3]);
		dstRect = new Rect((int)(dstRectData[paperType][0] * scaledDensity), (int)(dstRectData[paperType][1] * scaledDensity), (int)(dstRectData[paperType][2] * scaledDensity), (int)(dstRectData[paperType][3] * scaledDensity));
	}	
}
