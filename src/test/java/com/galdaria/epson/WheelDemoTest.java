package com.galdaria.epson;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galdaria.whellview.DataDialog;
import com.galdaria.whellview.MainActivity;
import com.galdaria.whellview.R;
import com.galdaria.whellview.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A19 滚轮演示：打开年份对话框，拨动滚轮选中年份 */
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
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("2017", dialog.getSelectData());
	}
}
