/*
 * Exercises the older ActivityCanvasEditor, opened through bg, dataType, paperType and
 * paperOrientation extras. One test runs the postcard front (bg 7) through photo, rotate and
 * delete with undo, text with a picked colour, black-and-white and sepia filters, save, print
 * hand-off, and the move to the back (bg 6) with its template picker. The other checks that the
 * balloon, fan and red-envelope frames leave the red front and blue back photos visible. Saves are
 * read back as the file whose name sorts last in the pictures folder.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.ColorPickerDialog;
import com.epson.smartprint.ViewPagerActivity;
import com.epson.smartprint.WritingActivity;
import com.epson.smartprint.editor.ActivityCanvasEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 旧版画布编辑（明信片正面 bg 7，首页图块的 Intent） */
@RunWith(RobolectricTestRunner.class)
public class CanvasEditorTest {

	/**
	 * The folder the editor saves into. savedFile and savedShare read the result from here.
	 */
	private File pictures;

	@Before
	public void setUp() {
		// Marks external storage as mounted before each test so saves can reach the pictures
		// folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pictures = new File(Environment.getExternalStorageDirectory(), "epsonpic");
	}

	private static void idle() {
		// Runs every task posted to the main looper, so dialog actions and delivered results
		// finish before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickPositive() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up 10 ms apart at one point, which acts as a single tap.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(up);
	}

	/** 照片按钮 → 相册，相册返回一张 colour 色照片 */
	private static void addPhotoFromAlbum(ActivityCanvasEditor editor, int colour) throws Exception {
		ShadowActivity shadow = shadowOf(editor);
		editor.findViewById(R.id.toolbar_photo).performClick();
		// Item 0 of the photo source dialog is the album, as the GET_CONTENT check below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		Intent album = shadow.getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.GET_CONTENT", album.getAction());
		shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Editing.photo(colour, 400, 300))));
		idle();
	}

	/** 打开编辑页（跳过首次使用引导），从相册加一张 colour 色照片，画出画布：照片须显示在纸框内 */
	private static ActivityCanvasEditor editWithPhoto(Intent it, int colour) throws Exception {
		ActivityCanvasEditor editor = Robolectric.buildActivity(ActivityCanvasEditor.class, it).setup().get();
		// Drains every activity already started, such as the first-use guide, so later
		// getNextStartedActivity calls see only new starts.
		while (shadowOf(editor).getNextStartedActivity() != null) {
		}
		addPhotoFromAlbum(editor, colour);
		View canvas = editor.findViewById(R.id.viewEditorCanvas);
		// Draws the canvas view into an off-screen bitmap of its own size to measure what is
		// shown.
		Bitmap screen = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(screen));
		// More than 5% of the drawn canvas must match the photo colour. The bg extra appears in
		// the failure message.
		assertTrue("编辑页：" + it.getIntExtra("bg", -1), share(screen, colour) > 0.05f);
		return editor;
	}

	/** 图片里近似 colour 的像素所占比例 */
	private static float share(Bitmap sheet, int colour) {
		int hits = 0;
		// Samples every fourth pixel in both directions and counts each hit as a 4x4 block of 16
		// pixels. For example, 100 hits on a 400x300 image give 1600/120000, about 0.013.
		for (int y = 0; y < sheet.getHeight(); y += 4) {
			for (int x = 0; x < sheet.getWidth(); x += 4) {
				hits += Editing.near(colour, sheet.getPixel(x, y)) ? 16 : 0;
			}
		}
		return hits * 1f / (sheet.getWidth() * sheet.getHeight());
	}

	/** 反面：确认是第 bg 页，加蓝色照片后保存 */
	private static void saveBack(ActivityCanvasEditor front, int bg) throws Exception {
		Intent back = shadowOf(front).getNextStartedActivity();
		assertEquals(bg, back.getIntExtra("bg", -1));
		ActivityCanvasEditor editor = editWithPhoto(back, Color.BLUE);
		Thread.sleep(1100);
		shadowOf(editor).clickMenuItem(R.id.menu_bc);
		idle();
	}

	private float savedShare(int colour) {
		return share(BitmapFactory.decodeFile(savedFile().getPath()), colour);
	}

	private File savedFile() {
		File[] files = pictures.listFiles();
		File last = null;
		for (File f : files) {
			// The file whose name sorts last is treated as the newest save, so this relies on
			// names sorting in save order.
			if (last == null || f.getName().compareTo(last.getName()) > 0) {
				last = f;
			}
		}
		return last;
	}

	@Test
	public void photoTextFilterSavePrintAndNextPage() throws Exception {
		Intent it = new Intent().putExtra("bg", 7).putExtra("dataType", 0).putExtra("paperType", 7).putExtra("paperOrientation", 0);
		ActivityCanvasEditor editor = Robolectric.buildActivity(ActivityCanvasEditor.class, it).setup().get();
		ShadowActivity shadow = shadowOf(editor);
		// On first use, opening the editor starts the guide screen before anything else.
		assertEquals("首次使用显示引导", "org.taptwo.android.widget.viewflow.example.CircleViewFlowExample",
				shadow.getNextStartedActivity().getComponent().getClassName());

		// 照片：相册
		addPhotoFromAlbum(editor, Color.rgb(220, 30, 30));

		// 选中照片：旋转后撤销，删除后撤销
		View canvas = editor.findViewById(R.id.viewEditorCanvas);
		// A tap at the canvas centre selects the photo, which shows the sub toolbar.
		touch(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.toolbar_sub).getVisibility());
		editor.findViewById(R.id.toolbar_rotation_90).performClick();
		editor.findViewById(R.id.toolbar_undo).performClick();
		editor.findViewById(R.id.toolbar_trash).performClick();
		clickPositive();
		// Deleting clears the selection and hides the sub toolbar. The undo on the next line
		// brings the photo back.
		assertEquals(View.GONE, editor.findViewById(R.id.toolbar_sub).getVisibility());
		editor.findViewById(R.id.toolbar_undo).performClick();

		// 文字
		editor.findViewById(R.id.toolbar_zt).performClick();
		Intent write = shadow.getNextStartedActivityForResult().intent;
		assertEquals(WritingActivity.class.getName(), write.getComponent().getClassName());
		WritingActivity writing = Robolectric.buildActivity(WritingActivity.class, write).setup().get();
		((EditText) writing.findViewById(R.id.xz_edit)).setText("贺");
		idle();
		// 调色盘：点色相环右端再点中心，文字变为该颜色
		writing.findViewById(R.id.ztys).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		View wheel = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// A tap at the ring's right end is expected to choose pure red. A tap at the centre (120,
		// 120) then accepts the colour and closes the picker.
		touch(wheel, 225, 120);
		touch(wheel, 120, 120);
		assertFalse(picker.isShowing());
		assertEquals(Color.RED, ((TextView) writing.findViewById(R.id.demo)).getCurrentTextColor());
		shadowOf(writing).clickMenuItem(R.id.menu_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(writing).getResultCode());
		// The writing screen's result is handed back by hand, since Robolectric does not pass it
		// on.
		shadow.receiveResult(write, Activity.RESULT_OK, shadowOf(writing).getResultIntent());
		idle();

		// 滤镜：黑白（第一行第一种）
		editor.findViewById(R.id.toolbar_fx).performClick();
		AlertDialog filters = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		GridView mono = (GridView) shadowOf(filters).getView().findViewById(R.id.filter_image_grid0);
		// The first grid row holds black-and-white at position 0. The second row, used later,
		// holds sepia at position 0.
		mono.performItemClick(null, 0, 0);
		clickPositive();

		// 保存：图片写入 epsonpic
		shadow.clickMenuItem(R.id.menu_bc);
		idle();
		File saved = savedFile();
		Bitmap sheet = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(584, sheet.getWidth());
		assertEquals(384, sheet.getHeight());
		int p = sheet.getPixel(40, 360);
		// A grey pixel has red and blue within 12 of each other. Red below 200 shows the spot is
		// not blank white paper.
		assertTrue("黑白：" + Integer.toHexString(p), Math.abs(Color.red(p) - Color.blue(p)) < 12 && Color.red(p) < 200);

		// 滤镜：怀旧（第二行第一种），打印交给打印应用
		editor.findViewById(R.id.toolbar_fx).performClick();
		filters = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((GridView) shadowOf(filters).getView().findViewById(R.id.filter_image_grid1)).performItemClick(null, 0, 0);
		clickPositive();
		Thread.sleep(1100);
		shadow.clickMenuItem(R.id.menu_dy);
		idle();
		clickPositive();
		Intent print = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, print.getAction());
		// The share Intent must target the print app's package and carry the image file as
		// EXTRA_STREAM.
		assertEquals("epson.print", print.getComponent().getPackageName());
		File printed = new File(((Uri) print.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		Bitmap sepia = BitmapFactory.decodeFile(printed.getPath());
		p = sepia.getPixel(40, 360);
		// Sepia keeps red > green > blue at the same sampled point.
		assertTrue("怀旧：" + Integer.toHexString(p), Color.red(p) > Color.green(p) && Color.green(p) > Color.blue(p) && Color.red(p) < 200);

		// 下一页：明信片背面，再选背面模板
		editor.findViewById(R.id.fornext).performClick();
		Intent back = shadow.getNextStartedActivity();
		// The postcard back is bg 6, and leaving the front finishes the front editor.
		assertEquals(6, back.getIntExtra("bg", -1));
		assertTrue(editor.isFinishing());
		ActivityCanvasEditor backEditor = Robolectric.buildActivity(ActivityCanvasEditor.class, back).setup().get();
		// On the back page, "next" opens ViewPagerActivity for a result to pick a back template.
		backEditor.findViewById(R.id.fornext).performClick();
		Intent pick = shadowOf(backEditor).getNextStartedActivityForResult().intent;
		assertEquals(ViewPagerActivity.class.getName(), pick.getComponent().getClassName());
		ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, pick).setup().get();
		pager.findViewById(R.id.select).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		shadowOf(backEditor).receiveResult(pick, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
		idle();
	}

	@Test
	public void balloonFanAndEnvelopeFramesLeaveThePhotosVisible() throws Exception {
		// 气球：正面保存后确认进入反面，两面各存一张
		Intent it = new Intent().putExtra("bg", 100).putExtra("dataType", 0).putExtra("paperType", 1).putExtra("paperOrientation", 0);
		ActivityCanvasEditor front = editWithPhoto(it, Color.RED);
		shadowOf(front).clickMenuItem(R.id.menu_bc);
		idle();
		assertTrue("气球正面", savedShare(Color.RED) > 0.1f);
		// Confirms the dialog shown after the front save, which leads to the back page.
		clickPositive();
		saveBack(front, 101);
		assertTrue("气球反面", savedShare(Color.BLUE) > 0.1f);

		// 扇子：正面“下一步”确认编辑反面，反面保存（模切纸）时正反面在一张上
		it = new Intent().putExtra("bg", 104).putExtra("dataType", 0).putExtra("paperType", 0).putExtra("paperOrientation", 0);
		front = editWithPhoto(it, Color.RED);
		front.findViewById(R.id.dayin).performClick();
		clickPositive();
		saveBack(front, 88);
		// Confirms the dialog after the back save. The newest file must then hold both photos,
		// each over 5%.
		clickPositive();
		assertTrue("扇子正面", savedShare(Color.RED) > 0.05f);
		assertTrue("扇子反面", savedShare(Color.BLUE) > 0.05f);

		// 红包：正面“下一步”进入反面，反面保存时正反面在一张上
		it = new Intent().putExtra("bg", 2).putExtra("dataType", 0).putExtra("paperType", 2).putExtra("paperOrientation", 0);
		front = editWithPhoto(it, Color.RED);
		shadowOf(front).clickMenuItem(R.id.menu_dy);
		idle();
		saveBack(front, 3);
		// Both colours are read from the same newest file, since the back save puts front and back
		// on one sheet.
		assertTrue("红包正面", savedShare(Color.RED) > 0.05f);
		assertTrue("红包反面", savedShare(Color.BLUE) > 0.05f);
	}
}
