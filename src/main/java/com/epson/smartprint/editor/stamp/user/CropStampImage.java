/*
 * Lets the user crop the picture named by the launching intent's data into one of seven stamp
 * outlines. onCreate loads the picture through CropImage.readPicture, builds a row of outline
 * thumbnails and selects the first; each selection locks CropImageView's frame to that outline's
 * aspect and overlays the outline. Saving crops to a 300-wide bitmap and masks it with the
 * outline, so pixels outside it become transparent. selectShape has to run after mShapeList is
 * filled, because it highlights thumbnails by child index.
 */
package com.epson.smartprint.editor.stamp.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.epson.android.smartprint.R;
import com.epson.smartprint.identification.CropImage;
import com.epson.smartprint.identification.CropImageView;

/**
 * 自创印章的照片裁剪：选择轮廓（zhezhezz1-7），按轮廓裁剪照片；
 * 返回 "data"（轮廓外透明的Bitmap）与轮廓的序号 "position"（0-6）
 */
public class CropStampImage extends Activity {
	// 输出图片的宽度
	private static final int OUTPUT_WIDTH = 300;
	// 印章的轮廓图
	private final int[] shapeIds = new int[] { R.drawable.zhezhezz1,
			R.drawable.zhezhezz2, R.drawable.zhezhezz3, R.drawable.zhezhezz4,
			R.drawable.zhezhezz5, R.drawable.zhezhezz6, R.drawable.zhezhezz7 };
	private CropImageView mCropView;
	private LinearLayout mShapeList;
	/**
	 * Decoded outline for the current selection; cropByShape uses it both for the output height
	 * and as the mask.
	 */
	private Bitmap mShape;
	private int mPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_stamp_image);

		mCropView = (CropImageView) findViewById(R.id.crop_stamp_view);

		Bitmap bitmap = CropImage.readPicture(this);
		// readPicture has already shown a message and finished the activity; returning here skips
		// wiring up a screen that is closing.
		if (bitmap == null) {
			return;
		}
		mCropView.setImageBitmap(bitmap);

		// 轮廓选择
		mShapeList = (LinearLayout) findViewById(R.id.crop_stamp_shapes);
		// Thumbnails are 56 dp squares.
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < shapeIds.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(shapeIds[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setPadding(6, 6, 6, 6);
			// The index tag lets the same listener code serve every thumbnail.
			iv.setTag(i);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectShape((Integer) v.getTag());
				}
			});
			mShapeList.addView(iv, new LinearLayout.LayoutParams(size, size));
		}
		selectShape(0);

		findViewById(R.id.crop_stamp_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.crop_stamp_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("data", cropByShape());
				data.putExtra("position", mPosition);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	// 选中轮廓，裁剪框取轮廓的宽高比
	private void selectShape(int position) {
		mPosition = position;
		// The outline is decoded again on every selection; nothing caches it.
		mShape = BitmapFactory.decodeResource(getResources(), shapeIds[position]);
		// setAspect rebuilds the frame from scratch, so switching outlines discards any move or
		// resize the user made.
		mCropView.setAspect(mShape.getWidth(), mShape.getHeight());
		mCropView.setShape(mShape);
		for (int i = 0; i < mShapeList.getChildCount(); i++) {
			// Highlights the chosen thumbnail with a blue background and clears the others.
			mShapeList.getChildAt(i).setBackgroundColor(i == position ? 0xff1e88e5 : 0x00000000);
		}
	}

	// 裁剪后只保留轮廓内的部分
	private Bitmap cropByShape() {
		int w = OUTPUT_WIDTH;
		// Height keeps the outline's ratio: a 200x150 outline gives 300 * 150 / 200 = 225; integer
		// division drops any fraction.
		int h = OUTPUT_WIDTH * mShape.getHeight() / mShape.getWidth();
		Bitmap result = mCropView.getCroppedBitmap(w, h);
		// getCroppedBitmap returns a new ARGB_8888 bitmap, which is mutable and has alpha, so a
		// Canvas can draw into it and transparency can be kept.
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// DST_IN keeps the photo only where the outline has alpha, scaling the photo's alpha by
		// the outline's, so everything outside the outline becomes transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mShape, null, new Rect(0, 0, w, h), paint);
		return result;
	}
}
