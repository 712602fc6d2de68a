/*
 * Draws a full-year calendar as a bitmap pageWidth wide: a title strip, then twelve month blocks
 * in 2 rows of 6, separated by grid lines. The constructor lays out the rectangles and builds one
 * MonthCell per month. Each MonthCell builds its own title, weekday and day Cells inside its
 * rectangle, using the outer textSize. getBitmap paints a translucent white background, then each
 * month's title, weekdays and in-month days, then the lines, and returns the bitmap.
 */
package com.galdaria.epson.activity.rili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.MonthDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class Calendar_Year_Bitmap {

    public int width;
    public int height;
    public int year_title_height = 20;
    public Context context;
    List<MonthCell> monthCells = new ArrayList<MonthCell>();
    private int textSize = 18;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * The 6x2 layout gives exactly the 12 blocks the constructor fills.
     */
    private int column = 6;
    private int row = 2;

    private Cell yearCellTitle = null;

    private int padding = 10;
    private int monthItemWidth;

    public Calendar_Year_Bitmap(int pageWidth, Context context, int year) {
        this.width = context.getResources().getDisplayMetrics().widthPixels * 2;
        width = pageWidth;
        // Each month block is monthItemWidth square. For pageWidth 1200 that is 200, height is 400
        // and the title strip is 200*2/8 = 50, so the bitmap is 1200x450.
        monthItemWidth = width / column;
        this.height = monthItemWidth * row;
        year_title_height = monthItemWidth * 2 / 8;
        bitmap = Bitmap.createBitmap(width, height + year_title_height, Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // drawARGB with alpha 0 leaves the new bitmap fully transparent.
        canvas.drawARGB(0, 255, 255, 255);
        Rect boundRect = new Rect(0, 0, width, year_title_height);
        yearCellTitle = new Cell(year + "年   年历", boundRect, textSize + 5, true, Color.BLACK);

        for (int i = 0; i < 12; i++) {
            // Month i goes to column i%6 and row i/6. Its block is inset by padding on the left
            // and right but not at the top or bottom. For example, i=7 gives left 210, top 250,
            // right 390 and bottom 450.
            Rect rect = new Rect(((i % column) * monthItemWidth + padding), ((i / column) * monthItemWidth + year_title_height),
                    ((i % column + 1) * monthItemWidth - padding), ((i / column + 1) * monthItemWidth + year_title_height));
            // i is the 0-based month index that MonthDisplayHelper expects, so i=0 is January.
            MonthCell monthCell = new MonthCell(rect, i, year);
            monthCells.add(monthCell);
        }
    }

    public Bitmap getBitmap() {
        float StrokeWidth = 1.5f;
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(70);
        // With alpha 70 out of 255, the white wash over the whole canvas is mostly transparent.
        canvas.drawPaint(mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(StrokeWidth);
        yearCellTitle.draw(canvas);

        for (int i = 0; i < monthCells.size(); i++) {
            monthCells.get(i).monthCellTitle.draw(canvas);
            for (Cell[] cells : monthCells.get(i).mCells) {
                for (Cell cell : cells) {
                    // Only days of the shown month are drawn. The grey neighbour-month cells are
                    // built but skipped here.
                    if (cell.isthisMonth) {
                        cell.draw(canvas);
                    }
                }
            }
            for (Cell cell : monthCells.get(i).weekCells) {
                cell.draw(canvas);
            }

            // Horizontal lines: i=0 draws under the title strip, i=6 draws the bottom edge, and
            // i=5 and i=11 both draw the middle line between the two rows. With the example sizes
            // these lines sit at y 50.75, 450 and 250.75.
            if (i == 0) {
                canvas.drawLine(0, year_title_height + StrokeWidth / 2, width, year_title_height + StrokeWidth / 2, mPaint);
            } else if (i % 6 == 0) {
                canvas.drawLine(0, year_title_height + height, width, year_title_height + height, mPaint);
            } else if ((i + 1) % 6 == 0) {
                canvas.drawLine(0, year_title_height + StrokeWidth / 2 + height / 2, width, year_title_height + StrokeWidth / 2 + height / 2, mPaint);
            }

            // Vertical lines for i 0 to 6: height*i/2 equals monthItemWidth*i, because height is
            // two block widths, so the lines fall on column edges 0, 200, … 1200. The half-stroke
            // shifts keep the outer 1.5-wide lines inside the bitmap, at 0.75 and 1199.25.
            if (i <= 6) {
                if (i == 0) {
                    canvas.drawLine((height * i / 2) + StrokeWidth / 2, year_title_height + 0, (height * i / 2) + StrokeWidth / 2, year_title_height + height, mPaint);
                } else if (i ==6) {
                    canvas.drawLine((height * i / 2) -  StrokeWidth / 2, year_title_height + 0, (height * i / 2 )-  StrokeWidth / 2, year_title_height + height, mPaint);
                } else {
                    canvas.drawLine(height * i / 2 -  StrokeWidth / 2, year_title_height + 0, (height * i / 2 )- StrokeWidth / 2, year_title_height + height, mPaint);
                }
            }
        }
        return bitmap;
    }

    /**
     * Lays out one month inside monthRect with the row plan of CalendarBitmap: title, weekday row,
     * then 6x7 days, each row 1/8 of the rectangle height.
     */
    public class MonthCell {
        private int month;
        private int year;

        private Cell[][] mCells = new Cell[6][7];
        private Cell[] weekCells = new Cell[7];
        private Cell monthCellTitle = null;
        public String[] weekText = new String[]{"Sun", "Mon", "Tue", "Wed",
                "Thu", "Fri", "Sat"};

        private int CELL_WIDTH = 60;
        private int CELL_HEIGH = 60;
        private MonthDisplayHelper mHelper;

        public Rect monthRect;
        private int month_item_width;

        public MonthCell(Rect monthRect, int month, int year) {
            this.month = month;
            this.year = year;
            this.monthRect = monthRect;
            month_item_width = this.monthRect.width();
            // A 180x200 rectangle gives 25x25 cells. Since 7*25 = 175, up to 5 pixels stay free at
            // the right.
            CELL_WIDTH = this.monthRect.width() / 7;
            CELL_HEIGH = this.monthRect.height() / 8;
            initCalendarView();
        }


        private void initCalendarView() {
            mHelper = new MonthDisplayHelper(year, month);
            Rect boundRect = new Rect(monthRect.left, monthRect.top, monthRect.left + month_item_width, monthRect.top + CELL_HEIGH);
            // The title shows month+1 because month is 0-based.
            monthCellTitle = new Cell((month + 1) + "月", boundRect, textSize, true, Color.BLACK);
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

            // Day rows start two cell heights below the rectangle top, e.g. 250 + 50 = 300.
            Rect Bound = new Rect(monthRect.left, monthRect.top + CELL_HEIGH * 2, monthRect.left + CELL_WIDTH
                    + 0, monthRect.top + CELL_HEIGH * 3);
            for (int i = 0; i < mCells.length; i++) {
                for (int j = 0; j < mCells[i].length; j++) {
                    // 先判断是否在本月以内
                    if (days[i][j].thisMonth) {// 如果是本月
                        // Columns 0 and 6 are Sunday and Saturday, so those in-month days are red.
                        if (j == 0 || j == 6) {
                            mCells[i][j] = new Cell(days[i][j].day + "", new Rect(
                                    Bound), textSize, Color.RED);
                        } else {
                            mCells[i][j] = new Cell(days[i][j].day + "", new Rect(
                                    Bound), textSize, Color.BLACK);
                        }
                    } else {// 非本月，显示灰
                        // Out-of-month cells use the constructor with a leading false, and
                        // getBitmap tests isthisMonth to skip them.
                        mCells[i][j] = new Cell((false), days[i][j].day + "", new Rect(Bound),
                                textSize, Color.GRAY);
                    }
                    Bound.offset(CELL_WIDTH, 0);
                }
                Bound.offset(0, CELL_HEIGH);
                // Bound returns to the rectangle's left edge for the next week row.
                Bound.left = monthRect.left;
                Bound.right = monthRect.left + CELL_WIDTH;
            }

            Bound = new Rect(monthRect.left, monthRect.top + CELL_HEIGH, monthRect.left + CELL_WIDTH
                    , monthRect.top + CELL_HEIGH * 2);
            for (int i = 0; i < weekText.length; i++) {
                // Weekday labels are 5 smaller than the day numbers, which is 13 with textSize 18.
                weekCells[i] = new Cell(weekText[i], new Rect(Bound), textSize - 5, Color.BLACK);
                Bound.offset(CELL_WIDTH, 0);
            }
        }

    }
}
