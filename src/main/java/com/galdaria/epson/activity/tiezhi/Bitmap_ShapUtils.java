/*
 * Builds a bitmap the size of one cell, with the photo clipped to a circle or rounded-rectangle
 * mask and an optional drawable laid on top.
 */
package com.galdaria.epson.activity.tiezhi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.epson.android.smartprint.R;

public class Bitmap_ShapUtils {

	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, float roundPx, int tieZhiMode_type, int itemviewWidth, int itemviewHeight, int bg, int gridViewWidth, float cornerRadius) {
		Bitmap output = Bitmap.createBitmap(itemviewWidth, itemviewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		final Paint paint = new Paint();
		Resources res = context.getResources();
		GradientDrawable gradientDrawable;
		if (tieZhiMode_type == TieZhiMode.Type_Circle) {
			gradientDrawable = (GradientDrawable) res.getDrawable(R.drawable.shape_circle);
		} else {
			gradientDrawable = (GradientDrawable) res.getDrawable(R.drawable.shape_roundrect);
			// The corner radius is scaled by gridViewWidth / baseA4Width, so it grows with the
			// on-screen grid width.
			gradientDrawable.setCornerRadius((float) (gridViewWidth * cornerRadius / TieZhiMode.baseA4Width));
		}

		Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		gradientDrawable.setBounds(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		gradientDrawable.draw(canvas);

		// With SRC_IN, bitmap pixels drawn next survive only where the mask just drawn is opaque.
		// This cuts the photo to the shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		if (bitmap != null) {

			// This is an exact ratio test. A 400×300 photo in a 200×150 cell matches and is
			// stretched into rect; any other ratio is fitted whole and centred.
			if (bitmap.getWidth() * 1.0 / bitmap.getHeight() != itemviewWidth * 1.0 / itemviewHeight) {

				float scalewidth = itemviewWidth * 1.0f / bitmap.getWidth();
				float scaleheight = itemviewHeight * 1.0f / bitmap.getHeight();

				// The smaller scale keeps the whole photo inside the cell. For example, a 200×100
				// photo in a 100×100 cell gives a scale of 0.5, an image of 100×50, x = 0 and y =
				// 25.
				float scale = Math.min(scalewidth, scaleheight);

				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);

				float x = (itemviewWidth - (bitmap.getWidth() * scale)) / 2;
				float y = (itemviewHeight - (bitmap.getHeight() * scale)) / 2;

				matrix.postTranslate(x, y);

				canvas.drawBitmap(bitmap, matrix, paint);

			} else {
				canvas.drawBitmap(bitmap, null, rect, paint);
			}
		}

		canvas.save();

		// bg is a drawable resource id, and 0 means no overlay. The overlay is drawn after the
		// photo with the drawable's own paint, so it covers the photo instead of being masked.
		if (bg != 0) {
			gradientDrawable = (GradientDrawable) res.getDrawable(bg);

			if (tieZhiMode_type != TieZhiMode.Type_Circle) {
				gradientDrawable.setCornerRadius((float) (gridViewWidth * cornerRadius / TieZhiMode.baseA4Width));
			}

			gradientDrawable.setBounds(rect);

			gradientDrawable.draw(canvas);
		}

		return output;

	}

}
