/*
 * A calendar cell that stores its text, its rectangle and a paint set up once in the constructor,
 * and draws the text centered in the rectangle. The shorter constructors delegate to the full one
 * with bold off.
 */
package com.galdaria.epson.activity.rili;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日历中的一格：在矩形内居中画一段文字（日期、星期或标题）
 */
public class Cell {
	public String text;
	public Rect bound;
	/** 是否本月的日期 */
	public boolean isthisMonth = true;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public Cell(String text, Rect rect, float textSize, boolean bold, int color) {
		this.text = text;
		this.bound = rect;
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setFakeBoldText(bold);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public Cell(String text, Rect rect, float textSize, int color) {
		this(text, rect, textSize, false, color);
	}

	public Cell(boolean isthisMonth, String text, Rect rect, float textSize, int color) {
		this(text, rect, textSize, false, color);
		this.isthisMonth = isthisMonth;
	}

	public void draw(Canvas canvas) {
		// 基线取在矩形中线，使文字上下居中
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative and descent positive, so their half-sum is the offset from the
		// baseline to the middle of the text; e.g. ascent -30 and descent 8 in a cell centered at
		// 100 put the baseline at 111.
		float y = bound.centerY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, bound.centerX(), y, paint);
	}
}
