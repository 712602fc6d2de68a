/*
 * Covers the calendar editor and the CalendarBitmap month grid. The first test opens the third
 * template, drags the year wheel and then the month wheel two items each, and checks the title
 * after each drag. It then saves and checks the file name and the landscape A4 ratio. Finally it
 * feeds result 1001 back and expects the title to move to the next month. The second test samples
 * date cells of February in 2028 and 2100, looking for black current-month text, to check whether
 * day 29 exists.
 */
package com.galdaria.epson;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.activity.rili.CalendarBitmap;
import com.galdaria.epson.activity.rili.RiLiIndexActivity;
import com.galdaria.epson.activity.rili.RiLi_Edit_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 日历：月历 A4 → 选年、选月 → 当月日历加入画布 → 保存；"编辑下一月" */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/** 在滚轮上慢慢向上拖 n 项（每项 16dp 字高 + 40dp） */
	private static void dragWheel(Dialog dialog, int items) {
		View wheel = dialog.findViewById(R.id.wheel_data);
		// One wheel item is 16 dp of text plus 40 dp, converted to pixels for this display.
		int step = com.galdaria.whellview.Utils.dip2px(wheel.getContext(), 16)
				+ com.galdaria.whellview.Utils.dip2px(wheel.getContext(), 40);
		long t = SystemClock.uptimeMillis();
		float y = 400;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Four moves per item, each a quarter of a step and one second apart. This keeps the drag
		// slow, so the wheel settles where the finger stops instead of flinging further.
		for (int i = 1; i <= items * 4; i++) {
			y -= step / 4f;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The finger lifts one second after the last move, at the same point.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + items * 4000 + 1000, MotionEvent.ACTION_UP, 100, y, 0));
		dialog.findViewById(R.id.tv_right).performClick();
	}

	@Test
	public void monthlyA4CalendarOfAChosenMonthIsSaved() throws Exception {
		RiLiIndexActivity index = Robolectric.buildActivity(RiLiIndexActivity.class,
				new Intent().putExtra("titleText", "日历")).setup().get();
		GridView grid = (GridView) index.findViewById(R.id.gridview);
		// The position is 2, the third template, and no item view is needed for the click.
		grid.performItemClick(null, 2, 2);
		Intent open = shadowOf(index).getNextStartedActivity();
		RiLi_Edit_Activity editor = Robolectric.buildActivity(RiLi_Edit_Activity.class, open).setup().get();
		TextView title = (TextView) editor.findViewById(R.id.title_name);

		// The test expects the year wheel to start at the current year, so two items up gives the
		// current year + 2.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
		dragWheel(ShadowDialog.getLatestDialog(), 2);
		assertEquals(year + "年 封面", title.getText().toString());
		editor.findViewById(R.id.tv_riliselect).performClick();
		// Starting at the cover entry, two items lead to 2月 in the assertion below.
		dragWheel(ShadowDialog.getLatestDialog(), 2);
		assertEquals(year + "年 2月", title.getText().toString());

		editor.findViewById(R.id.title_next_save_print).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle(1500);
		Intent done = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(SuccessPrompActivity.class.getName(), done.getComponent().getClassName());
		File saved = new File(done.getStringExtra("url"));
		// The saved name must be 0_ followed by digits and .jpg.
		assertTrue(saved.getName().matches("0_\\d+\\.jpg"));
		Bitmap sheet = BitmapFactory.decodeFile(saved.getPath());
		assertEquals("横向 A4 比例", RiLi_Edit_Activity.a4_width / RiLi_Edit_Activity.a4_height,
				sheet.getWidth() / (float) sheet.getHeight(), 0.01);

		// 成功页的"编辑下一月"
		shadowOf(editor).receiveResult(done, 1001, null);
		// Result code 1001 from the success screen moves the editor from 2月 to 3月 of the same
		// year.
		assertEquals(year + "年 3月", title.getText().toString());
	}

	/** 第 row 周、第 col 列（周日为 0）的日期格里是否有黑字（本月）；其他月份的日期为灰字 */
	private static boolean blackDay(CalendarBitmap calendar, int row, int col) {
		Bitmap bitmap = calendar.getBitmap();
		// The bitmap is cut into 7 columns and 8 bands. Week row r is read from band r + 2. For
		// example, with height 800, h = 100 and row 4 scans y from 600 to 699.
		int w = calendar.width / 7, h = calendar.height / 8;
		for (int y = (row + 2) * h; y < (row + 3) * h; y++) {
			for (int x = col * w; x < (col + 1) * w; x++) {
				int pixel = bitmap.getPixel(x, y);
				// A pixel counts as black text when it is nearly opaque (alpha above 200) and its
				// red is below 0x40. The grey digits of other months fail the red test.
				if (Color.alpha(pixel) > 200 && Color.red(pixel) < 0x40) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void februaryHas29DaysOnlyInALeapYear() {
		// 2028-02-01 是星期二：29 日在第 5 周的星期二，3 月 1 日在其后
		CalendarBitmap leap = new CalendarBitmap(RuntimeEnvironment.getApplication(), 2028, 1, "2028-02");
		// Day 29 falls under Tuesday, column 2, in week row 4. The Wednesday after it is 1 March
		// and must not be black.
		assertTrue(blackDay(leap, 4, 2));
		assertFalse(blackDay(leap, 4, 3));
		// 2100 年不是闰年：2 月 1 日是星期一，28 日在第 5 周的星期日，其后的星期一已是 3 月 1 日
		CalendarBitmap common = new CalendarBitmap(RuntimeEnvironment.getApplication(), 2100, 1, "2100-02");
		// 2100 is divisible by 100 but not by 400, so February ends on the 28th, a Sunday in
		// column 0. Column 1 already holds 1 March.
		assertTrue(blackDay(common, 4, 0));
		assertFalse(blackDay(common, 4, 1));
	}
}
