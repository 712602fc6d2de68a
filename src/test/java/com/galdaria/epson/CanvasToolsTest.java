/*
 * Walks one calendar-cover editor session through help, lock, doodle, trimming, share and the move
 * to the next month. Each step clicks a view or menu item, then reads back what the shadow
 * activity recorded: started intents, results, toasts, dialogs and the mode label. The order
 * matters: trimming needs a doodle on the canvas that is selected, and the next-month button only
 * proceeds after a save. The helpers flush the main looper so posted work finishes before each
 * assertion.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.HelpActivity;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.epson.tuya.paint.TuyaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 台历封面（bg 11）：帮助、锁定、涂鸦、裁剪、分享、保存后进入一月 */
@RunWith(RobolectricTestRunner.class)
public class CanvasToolsTest {

	/**
	 * Runs every task queued on the main looper, so posted UI updates are visible to the next
	 * assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends down, move and up with event times t, t+20 and t+40. Move and up both go to (x1, y1),
	 * so equal start and end points make a tap.
	 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	/**
	 * Mode label text, compared against string resources by the callers.
	 */
	private static String mode(Activity a) {
		return ((TextView) a.findViewById(R.id.textModeInfo)).getText().toString();
	}

	@Test
	public void helpLockDoodleTrimShareAndNextMonth() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent it = new Intent().putExtra("bg", 11).putExtra("dataType", 0).putExtra("paperType", 11)
				.putExtra("isHor", false).putExtra("paperOrientation", 0);
		ActivityCanvasEditor editor = Robolectric.buildActivity(ActivityCanvasEditor.class, it).setup().get();
		ShadowActivity shadow = shadowOf(editor);
		shadow.getNextStartedActivity(); // 首次使用的引导

		// 帮助
		editor.findViewById(R.id.main_help_2).performClick();
		// The help button starts HelpActivity; it is built from that intent to check its tip image
		// has a background.
		Intent help = shadow.getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertNotNull(helpScreen.findViewById(R.id.imageView_tishi).getBackground());

		// 锁定开关
		editor.findViewById(R.id.toolbar_suoding).performClick();
		// suoding is a static field, so it is shared by every ActivityCanvasEditor in the JVM; the
		// second click leaves it false again.
		assertTrue(ActivityCanvasEditor.suoding);
		editor.findViewById(R.id.toolbar_suoding).performClick();
		assertFalse(ActivityCanvasEditor.suoding);

		// 未选图片时不能裁剪
		editor.findViewById(R.id.toolbar_trimming).performClick();
		assertEquals(editor.getString(R.string.message_must_select_picture), ShadowToast.getTextOfLatestToast());

		// 涂鸦
		editor.findViewById(R.id.toolbar_sx).performClick();
		// The doodle screen is started for a result; this exact intent is passed back to
		// receiveResult below so the editor matches the reply.
		Intent doodle = shadow.getNextStartedActivityForResult().intent;
		assertEquals(TuyaActivity.class.getName(), doodle.getComponent().getClassName());
		TuyaActivity tuya = Robolectric.buildActivity(TuyaActivity.class, doodle).setup().get();
		// A stroke is drawn before confirming, so the result carries a drawing.
		drag(tuya.findViewById(R.id.tuya_view), 20, 20, 200, 150);
		tuya.findViewById(R.id.tuya_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(tuya).getResultCode());
		// Hands TuyaActivity's result intent to the editor as if the doodle screen had returned.
		shadow.receiveResult(doodle, Activity.RESULT_OK, shadowOf(tuya).getResultIntent());
		idle();

		// 选中涂鸦后裁剪，确定后回到移动模式
		View canvas = editor.findViewById(R.id.viewEditorCanvas);
		// Same start and end point: a tap at the canvas centre that selects the doodle placed
		// there.
		drag(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
		editor.findViewById(R.id.toolbar_trimming).performClick();
		assertEquals(editor.getString(R.string.operate_mode_trimming), mode(editor));
		// buttonStampOk also confirms a trim; afterwards the label must read move mode.
		editor.findViewById(R.id.buttonStampOk).performClick();
		assertEquals(editor.getString(R.string.operate_mode_move), mode(editor));

		// 分享：保存的图片交给分享
		shadow.clickMenuItem(R.id.menu_share);
		// The started intent is a chooser that wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent chooser = shadow.getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared image lies in the epsonpic folder, so sharing writes the picture there first.
		assertTrue(new File(image.getPath()).getParent().endsWith("epsonpic"));

		// 未保存不能进下一页；保存后选年份进入一月
		editor.findViewById(R.id.fornext).performClick();
		assertEquals("请先打印或保存", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Thread.sleep(1100);
		shadow.clickMenuItem(R.id.menu_bc);
		idle();
		editor.findViewById(R.id.fornext).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent month = shadow.getNextStartedActivity();
		// The next page is launched with bg 12 and the year "2014" as a string extra.
		assertEquals(12, month.getIntExtra("bg", -1));
		assertEquals("2014", month.getStringExtra("year"));
		ActivityCanvasEditor january = Robolectric.buildActivity(ActivityCanvasEditor.class, month).setup().get();
		// Building the activity from that intent shows January as the page title.
		assertEquals("一月", ((TextView) january.findViewById(R.id.title)).getText().toString());
	}
}
