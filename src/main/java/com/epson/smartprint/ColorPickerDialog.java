/*
 * Shows a dialog with a hand-drawn color picker: dragging around the hue ring sets a base hue,
 * touching the bar below mixes that hue toward black or white, and tapping the center circle
 * reports the color and closes the dialog. The dialog itself only holds the initial color, title
 * and listener; the inner view owns all drawing and touch state, keeping the chosen hue in mHue
 * and the candidate color in mCenterPaint's color. A release inside the center after a press that
 * also began there is the only path that calls the listener.
 */
package com.epson.smartprint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * 调色盘：外圈选色相，下方色条选深浅，点中间的圆确定
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final OnColorChangedListener mListener;
	private final int mInitialColor;
	private final String mTitle;

	public ColorPickerDialog(Context context, int initialColor, String title,
			OnColorChangedListener listener) {
		super(context);
		mInitialColor = initialColor;
		mTitle = title;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitle);
		setContentView(new ColorPickerView(getContext(), mInitialColor));
	}

	private class ColorPickerView extends View {
		/**
		 * Layout in unscaled units: onDraw scales the canvas by density and onTouchEvent divides
		 * touch coordinates by it, so these constants hold on any screen density.
		 */
		private static final float CENTER_X = 120;
		private static final float CENTER_Y = 120;
		private static final float CENTER_RADIUS = 36;
		private static final float BAR_TOP = 260;
		private static final float BAR_HEIGHT = 36;

		/**
		 * Hue stops for the sweep gradient; the first and last are both red, so the ring has no
		 * seam where the angle wraps from the end back to 0.
		 */
		private final int[] mHueColors = new int[] { 0xFFFF0000, 0xFFFF00FF,
				0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		private final Paint mRingPaint;
		private final Paint mCenterPaint;
		private final Paint mBarPaint;
		private final float mDensity;
		// 色条两端为黑、白，中间为所选色相
		private int mHue;
		/**
		 * True while a press that began inside the center circle is held; it stops moves from
		 * changing the hue and gates the confirm on release.
		 */
		private boolean mTrackingCenter;

		ColorPickerView(Context c, int color) {
			super(c);
			mDensity = c.getResources().getDisplayMetrics().density;
			mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The sweep gradient is centered on the origin, which onDraw moves to the ring center
			// with translate before drawing the ring.
			mRingPaint.setShader(new SweepGradient(0, 0, mHueColors, null));
			mRingPaint.setStyle(Paint.Style.STROKE);
			mRingPaint.setStrokeWidth(32);
			mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCenterPaint.setColor(color);
			mCenterPaint.setStrokeWidth(5);
			mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mHue = color;
			// Builds the bar gradient once here so it exists before the first draw.
			updateBar();
		}

		private void updateBar() {
			// The gradient spans x 20 to 220, the same span as the rectangle drawn in onDraw, and
			// is rebuilt whenever mHue changes.
			mBarPaint.setShader(new LinearGradient(20, 0, CENTER_X * 2 - 20, 0,
					new int[] { Color.BLACK, mHue, Color.WHITE }, null,
					Shader.TileMode.CLAMP));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Scaling comes before save, so restore only undoes the translate and the bar is still
			// drawn in scaled units.
			canvas.scale(mDensity, mDensity);
			canvas.save();
			canvas.translate(CENTER_X, CENTER_Y);
			// Radius 120 - 16 = 104 keeps the 32-wide stroke inside the 240-wide view.
			float r = CENTER_X - mRingPaint.getStrokeWidth() * 0.5f;
			canvas.drawOval(new RectF(-r, -r, r, r), mRingPaint);
			canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);
			// While tracking, draws a half-transparent outline 5 units outside the circle;
			// setColor(c) afterwards restores full alpha, because setAlpha changed the paint's
			// color.
			if (mTrackingCenter) {
				int c = mCenterPaint.getColor();
				mCenterPaint.setStyle(Paint.Style.STROKE);
				mCenterPaint.setAlpha(0x80);
				canvas.drawCircle(0, 0, CENTER_RADIUS + mCenterPaint.getStrokeWidth(), mCenterPaint);
				mCenterPaint.setStyle(Paint.Style.FILL);
				mCenterPaint.setColor(c);
			}
			canvas.restore();
			canvas.drawRect(20, BAR_TOP, CENTER_X * 2 - 20, BAR_TOP + BAR_HEIGHT, mBarPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width 240 and height 260 + 36 + 20 = 316, each multiplied by density.
			setMeasuredDimension((int) (CENTER_X * 2 * mDensity),
					(int) ((BAR_TOP + BAR_HEIGHT + 20) * mDensity));
		}

		private int ave(int s, int d, float p) {
			// Linear blend of one channel: s = 0, d = 255, p = 0.5 gives 0 + Math.round(127.5) =
			// 128.
			return s + Math.round(p * (d - s));
		}

		// 色相环上角度对应的颜色
		private int interpColor(int[] colors, float unit) {
			if (unit <= 0) {
				return colors[0];
			}
			if (unit >= 1) {
				return colors[colors.length - 1];
			}
			// Example: with 7 hue stops and unit 0.25, p = 1.5, so i = 1 and the result lies
			// halfway between the second and third colors.
			float p = unit * (colors.length - 1);
			int i = (int) p;
			p -= i;
			int c0 = colors[i];
			int c1 = colors[i + 1];
			return Color.argb(ave(Color.alpha(c0), Color.alpha(c1), p),
					ave(Color.red(c0), Color.red(c1), p),
					ave(Color.green(c0), Color.green(c1), p),
					ave(Color.blue(c0), Color.blue(c1), p));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float ex = event.getX() / mDensity;
			float ey = event.getY() / mDensity;
			// Anything from y 250 down counts as the bar, a 10-unit margin above it; this returns
			// before the action switch, so bar touches never start or end center tracking.
			if (ey >= BAR_TOP - 10) {
				// 色条：左半黑→色相，右半色相→白
				float unit = (ex - 20) / (CENTER_X * 2 - 40);
				mCenterPaint.setColor(interpColor(new int[] { Color.BLACK, mHue, Color.WHITE }, unit));
				invalidate();
				return true;
			}
			float x = ex - CENTER_X;
			float y = ey - CENTER_Y;
			boolean inCenter = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTrackingCenter = inCenter;
				// A press outside the center falls through into the MOVE case, so the hue follows
				// the very first touch as well.
				if (inCenter) {
					invalidate();
					break;
				}
			case MotionEvent.ACTION_MOVE:
				if (!mTrackingCenter) {
					float angle = (float) Math.atan2(y, x);
					// atan2 gives -π..π; dividing by 2π and adding 1 to negatives maps it to 0..1.
					// A touch straight above the center has negative y, so angle -π/2 gives unit
					// -0.25, then 0.75.
					float unit = (float) (angle / (2 * Math.PI));
					if (unit < 0) {
						unit += 1;
					}
					mHue = interpColor(mHueColors, unit);
					mCenterPaint.setColor(mHue);
					updateBar();
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTrackingCenter) {
					mTrackingCenter = false;
					// Releasing outside the center cancels: the halo is cleared and no color is
					// reported.
					if (inCenter) {
						mListener.colorChanged(mCenterPaint.getColor());
						dismiss();
					}
					invalidate();
				}
				break;
			}
			return true;
		}
	}
}
