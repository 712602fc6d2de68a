/*
 * Drives the canvas editor through a stamp session: the second choice in the favourites dialog
 * downloads stamp images to external storage. A grid item in the stamp dialog's pager then puts
 * the editor in stamp mode. One touch on the canvas places the stamp and returns to move mode. A
 * non-die-cut save must show the stamp's colour at the centre of the saved sheet. Each step relies
 * on files or state left by the step before it.
 */
package com.galdaria.epson;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.ActivityCanvasEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 本地印章：首次使用从服务器下载，选一枚盖到画布上 */
@RunWith(RobolectricTestRunner.class)
public class CanvasStampTest {

	@Test
	public void stampsAreDownloadedOnceThenPlacedWhereTouched() throws Exception {
		StandIn.startServer();
		// The download and the save both write under the external storage directory, and later
		// assertions read those files back, so storage must report mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// All four extras are zero; the editor is built with this intent and reads its layout
		// settings from it.
		Intent it = new Intent().putExtra("bg", 0).putExtra("dataType", 0).putExtra("paperType", 0).putExtra("paperOrientation", 0);
		ActivityCanvasEditor editor = Robolectric.buildActivity(ActivityCanvasEditor.class, it).setup().get();

		editor.findViewById(R.id.toolbar_fav).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Waits before the file check so the download has finished when the assertion runs.
		StandIn.settle(1500);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "epson/katong_1.png").exists());

		// After the download, the latest alert dialog is the stamp picker; its view's second child
		// is the pager.
		AlertDialog stamps = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup layout = (ViewGroup) shadowOf(stamps).getView();
		ViewPager pager = (ViewPager) layout.getChildAt(1);
		// A ViewPager creates its page views while it is measured, and Robolectric does not lay
		// out the dialog, so the pager is sized to 400x300 by hand; otherwise getChildAt(0) would
		// find no grid.
		pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 400, 300);
		GridView first = (GridView) pager.getChildAt(0);
		// Clicks position 0 of the first page, which chooses the first stamp; no item view is
		// passed.
		first.performItemClick(null, 0, 0);
		StandIn.settle(300);
		// Choosing a stamp must both close the picker and switch the mode label.
		assertTrue(!stamps.isShowing());
		assertEquals(editor.getString(R.string.operate_mode_stamp), ((TextView) editor.findViewById(R.id.textModeInfo)).getText().toString());

		View canvas = editor.findViewById(R.id.viewEditorCanvas);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at the canvas centre; down time and event time are equal.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, canvas.getWidth() / 2f, canvas.getHeight() / 2f, 0));
		// Runs the work posted to the main looper so the mode label has changed before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(editor.getString(R.string.operate_mode_move), ((TextView) editor.findViewById(R.id.textModeInfo)).getText().toString());

		// 保存（非模切纸）：印章在用纸中央
		shadowOf(editor).clickMenuItem(R.id.menu_bc);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The count of exactly one assumes that no earlier file exists in epsonpic.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "epsonpic").listFiles();
		assertEquals(1, saved.length);
		Bitmap sheet = BitmapFactory.decodeFile(saved[0].getPath());
		// Reference stamp image read back from the downloaded set, sampled at its own centre.
		Bitmap stamp = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "epson/tuan_0.png").getPath());
		int c = sheet.getPixel(sheet.getWidth() / 2, sheet.getHeight() / 2);
		int s = stamp.getPixel(stamp.getWidth() / 2, stamp.getHeight() / 2);
		// The 0xf0f0f0 mask keeps only the top four bits of each RGB channel and drops alpha, so
		// small encoding drift still matches; e.g. 0xffd32f2f becomes 0xd02020. The message shows
		// the stamp pixel in hex.
		assertEquals(Integer.toHexString(s), s & 0xf0f0f0, c & 0xf0f0f0);
	}
}
