/*
 * Draws one month as a calendar bitmap sized to the screen, with a title row, a weekday row and a
 * 6x7 day grid. The constructor computes the cell sizes and builds every Cell and its rectangle up
 * front from MonthDisplayHelper. getBitmap only paints those cells onto the single bitmap and
 * returns it.
 */
package com.galdaria.epson.activity.rili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.MonthDisplayHelper;

import java.util.Calendar;

public class CalendarBitmap {
	public Context context;
	private int year, month;
	private MonthDisplayHelper mHelper;

	public int width;
	public int height;
	private Bitmap bitmap;
	private Canvas canvas;

	/**
	 * These sizes are static, so each new instance overwrites them for every instance. The initial
	 * values hold only until initCalendarView replaces them.
	 */
	private static int CELL_WIDTH = 60;
	private static int CELL_HEIGH = 60;
	private static int CELL_MARGIN_LEFT = 0;

	private Cell[][] mCells = new Cell[6][7];
	private Cell[] weekCells = new Cell[7];
	private Cell monthCell = null;
	/**
	 * Columns start at Sunday, which matches MonthDisplayHelper's default week start.
	 */
	public String[] weekText = new String[] { "Sun", "Mon", "Tue", "Wed",
			"Thu", "Fri", "Sat" };

	private String year_month = "2015-07";

	public CalendarBitmap(Context context, int year, int month,
			String year_month) {
		this.context = context;
		this.year = year;
		this.month = month;
		this.year_month = year_month;
		initCalendarView();
	}

	private void initCalendarView() {
		mHelper = new MonthDisplayHelper(year, month);
		// The height is two fifths of the screen, split into 8 rows. For a 1080x1920 screen, width
		// 1080 and height 768 give cells 154 wide and 96 high.
		width = context.getResources().getDisplayMetrics().widthPixels;
		height = context.getResources().getDisplayMetrics().heightPixels * 2
				/ 5;

		bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		CELL_WIDTH = width / 7;
		CELL_HEIGH = height / 8;

		// The month title fills row 0 across the full width.
		Rect boundRect = new Rect(0, 0, width, CELL_HEIGH);
		monthCell = new Cell(year_month, boundRect, 33f, true, Color.BLACK);
		initCells();
	}

	private void initCells() {
		class _calendar {
			public _calendar(int day) {
				this(day, false);
			}

			public _calendar(int day, boolean thisMonth) {
				this.day = day;
				this.thisMonth = thisMonth;
			}

			public int day;
			public boolean thisMonth;
		}
		// Six rows of seven cover any month, since a month spans at most six weeks. Days from the
		// neighbouring months fill the rest of the grid.
		_calendar[][] days = new _calendar[6][7];
		for (int i = 0; i < days.length; i++) {
			int[] digits = mHelper.getDigitsForRow(i);
			for (int j = 0; j < digits.length; j++) {
				if (mHelper.isWithinCurrentMonth(i, j)) {
					days[i][j] = new _calendar(digits[j], true);
				} else {
					days[i][j] = new _calendar(digits[j]);
				}
			}
		}
		Calendar today = Calendar.getInstance();
		int TodayNum = 0;
		if (mHelper.getYear() == today.get(Calendar.YEAR)
				&& mHelper.getMonth() == today.get(Calendar.MONTH)) {
			TodayNum = today.get(Calendar.DAY_OF_MONTH);
		}
		// The day grid starts at row 2, below the title and weekday rows. With 154x96 cells the
		// first rectangle spans x 0..154 and y 192..288.
		Rect Bound = new Rect(CELL_MARGIN_LEFT, CELL_HEIGH * 2, CELL_WIDTH
				+ CELL_MARGIN_LEFT, CELL_HEIGH * 3);
		for (int i = 0; i < mCells.length; i++) {
			for (int j = 0; j < mCells[i].length; j++) {
				// 先判断是否在本月以内
				if (days[i][j].thisMonth) {// 如果是本月
					if (j == 0 || j == 6) {
						mCells[i][j] = new Cell(days[i][j].day + "", new Rect(
								Bound), 30, Color.BLACK);
					} else {
						mCells[i][j] = new Cell(days[i][j].day + "", new Rect(
								Bound), 30, Color.BLACK);
					}
				} else {// 非本月，显示灰
					mCells[i][j] = new Cell(days[i][j].day + "", new Rect(Bound),
							30, Color.GRAY);
				}
				// Each Cell receives a copy of Bound, so moving Bound afterwards leaves the
				// earlier cells in place.
				Bound.offset(CELL_WIDTH, 0);
			}
			Bound.offset(0, CELL_HEIGH);
			// Bound returns to column 0 for the next week row.
			Bound.left = 0;
			Bound.right = CELL_WIDTH + 0;
		}

		Bound = new Rect(CELL_MARGIN_LEFT, CELL_HEIGH, CELL_WIDTH
				+ CELL_MARGIN_LEFT, CELL_HEIGH * 2);
		for (int i = 0; i < weekText.length; i++) {
			weekCells[i] = new Cell(weekText[i], new Rect(Bound), 30, Color.BLACK);
			Bound.offset(CELL_WIDTH, 0);
		}
	}

	/**
	 * Every call paints onto the same bitmap and returns that same object.
	 */
	public Bitmap getBitmap() {
		monthCell.draw(canvas);
		for (Cell[] cells : mCells) {
			for (Cell cell : cells) {
				cell.draw(canvas);
			}
		}

		for (Cell cell : weekCells) {
			cell.draw(canvas);
		}
		return bitmap;
	}

}
