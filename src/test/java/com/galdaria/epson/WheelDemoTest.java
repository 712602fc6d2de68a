/*
 * Covers the whellview demo: its MainActivity shows a DataDialog on setup, and a slow upward drag
 * on the wheel must move the selection. The second test checks DateUtil's date list and week
 * columns.
 */
package com.galdaria.epson;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galdaria.whellview.DataDialog;
import com.galdaria.whellview.DateUtil;
import com.galdaria.whellview.MainActivity;
import com.galdaria.whellview.R;
import com.galdaria.whellview.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 滚轮演示：打开年份对话框，拨动滚轮选中年份 */
@RunWith(RobolectricTestRunner.class)
public class WheelDemoTest {

	@Test
	public void dialogShowsTheYearPickedOnTheWheel() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		DataDialog dialog = (DataDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel_data);
		assertEquals("2015", dialog.getSelectData());

		// 慢慢向上拨两格（每格高 16dp + 40dp）
		float step = 56 * wheel.getResources().getDisplayMetrics().density;
		long down = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 20; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, 100, 300 - i * step / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, 100, 300 - 2 * step, 0));
		StandIn.settle(500);
		// Index 2 must read 2017, while the selection before the drag read 2015.
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("2017", dialog.getSelectData());
	}

	@Test
	public void dateListIsMadeAfreshAndWeekColumnsShowOnlyGivenDates() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, 30);
		long min = c.getTimeInMillis();
		c.set(2027, Calendar.JANUARY, 2);
		// The first call's result is discarded; the second must give the same four entries, so
		// repeated calls do not pile up.
		DateUtil.CreateData(min, c.getTimeInMillis());
		assertEquals(Arrays.asList("2026年12月30日", "2026年12月31日", "2027年1月1日", "2027年1月2日"),
				DateUtil.CreateData(min, c.getTimeInMillis()));

		// The second string does not match the yyyy-MM-dd pattern, and columns 3 and 9 must stay
		// empty.
		String[] week = DateUtil.getWeek(Arrays.asList("2026-12-14", "14/12/2026"));
		assertEquals(new SimpleDateFormat("E\nd").format(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-14")), week[2]);
		assertEquals("", week[3]);
		assertEquals("", week[9]);
	}
}
