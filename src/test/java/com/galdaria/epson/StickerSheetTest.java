/*
 * Robolectric tests that drive the four-up sticker sheet from the model picker through filling,
 * copying, editing, suspending and printing cells, then check the saved result pixel by pixel.
 * touch maps an 800x1184 paper point onto the canvas view, and choose picks an entry from the most
 * recent AlertDialog. load combines the two with a faked picker result, and saveSheet returns the
 * one image the save writes under external storage. The tests share state through
 * ShadowAlertDialog's latest dialog, the static Gallery.photo and the TMB_ files in the activity's
 * private storage.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.SelectModelOfTZ;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.epson.smartprint.thumbnail.ActivityListThumb;
import com.epson.smartprint.thumbnail.ActivityThumbnail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 贴纸拼版：选版式 -> 格子里放图、编辑、复制、粘贴 -> 保存、打印；中断保存的作品列出、继续、删除 */
@RunWith(RobolectricTestRunner.class)
public class StickerSheetTest {

	/**
	 * Each call writes a new 200x296 solid-colour JPEG into the app cache dir; JPEG loss shifts
	 * colours slightly, which is why checks go through near.
	 */
	static File picture(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 296, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/** 点纸上的一点（纸张坐标 800x1184） */
	static void touch(View canvas, int x, int y) {
		// Fits the paper into the view at the same aspect ratio and centres it; e.g. a 400x1184
		// view gives scale 0.5 and a vertical margin of (1184-592)/2 = 296, so paper point
		// (217,322) lands at (108.5, 457).
		float scale = Math.min(canvas.getWidth() / 800f, canvas.getHeight() / 1184f);
		float sx = (canvas.getWidth() - 800 * scale) / 2 + x * scale;
		float sy = (canvas.getHeight() - 1184 * scale) / 2 + y * scale;
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is dispatched and no ACTION_UP follows, so the canvas must act on
		// the down event alone.
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
	}

	/**
	 * Matches the whole item text exactly against the latest dialog's list items and clicks the
	 * first match; if no item matches, the AssertionError carries the missing text.
	 */
	static void choose(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(item);
	}

	/**
	 * Each RGB channel may differ by at most 15 and alpha is ignored; e.g. a JPEG red of (250,3,2)
	 * still counts as Color.RED.
	 */
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
	}

	/**
	 * Presses the four-up button, then drains started intents until one targets ActivityThumbnail,
	 * so any activities started before it are skipped.
	 */
	static ActivityThumbnail openFourUp() {
		SelectModelOfTZ select = Robolectric.buildActivity(SelectModelOfTZ.class).setup().get();
		select.findViewById(R.id.ll_buttonPSK4).performClick();
		Intent next = shadowOf(select).getNextStartedActivity();
		while (!ActivityThumbnail.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(select).getNextStartedActivity();
		}
		// visible() gives the canvas a real size, which touch needs to map paper coordinates onto
		// it.
		return Robolectric.buildActivity(ActivityThumbnail.class, next).setup().visible().get();
	}

	static void load(ActivityThumbnail thumb, int x, int y, int color) throws Exception {
		load(thumb, x, y, Uri.fromFile(picture(color)));
	}

	/**
	 * Taps the cell, picks the load entry, checks that a GET_CONTENT request went out and answers
	 * it with the photo URI.
	 */
	static void load(ActivityThumbnail thumb, int x, int y, Uri photo) throws Exception {
		touch(thumb.findViewById(R.id.viewThumbCanvas), x, y);
		choose(thumb.getString(R.string.thumb_operate_load));
		Intent pick = shadowOf(thumb).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(thumb).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/** 相册：按 content:// 地址给出一张照片，_data 不在第 1 列 */
	public static class Gallery extends MediaScanner {
		/**
		 * Must be set before a content URI is loaded, because both query and openFile read it.
		 */
		static File photo;

		/**
		 * Returns the same single row whatever URI or projection is asked for, with _data in the
		 * third column, so callers must find it by column name.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { 1, "photo", photo.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	/** 保存按钮 -> 确定：返回 epsonpic 中唯一的整张纸 */
	static Bitmap saveSheet(ActivityThumbnail thumb) {
		// Emptying the folder first makes the single file left afterwards the one this save wrote;
		// if the folder does not exist, listFiles gives null and the loop is skipped.
		File dir = new File(Environment.getExternalStorageDirectory(), "epsonpic");
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		thumb.findViewById(R.id.buttonSave).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper by the confirm click before the folder is read.
		shadowOf(Looper.getMainLooper()).idle();
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		return BitmapFactory.decodeFile(saved[0].getPath());
	}

	@Test
	public void pictureCopiedAndPastedIsSavedInTheSheet() throws Exception {
		ActivityThumbnail thumb = openFourUp();
		touch(thumb.findViewById(R.id.viewThumbCanvas), 397, 322); // 两格之间：不弹出菜单
		// Dialogs are reset between tests, so null here shows that the tap between cells opened
		// none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		load(thumb, 217, 322, Color.RED);
		touch(thumb.findViewById(R.id.viewThumbCanvas), 217, 322);
		choose(thumb.getString(R.string.thumb_operate_copy));
		touch(thumb.findViewById(R.id.viewThumbCanvas), 578, 861);
		choose(thumb.getString(R.string.thumb_operate_paste));

		Bitmap sheet = saveSheet(thumb);
		// The saved sheet uses the same 800x1184 space as touch, so each pixel checked below is
		// the point that was tapped.
		assertEquals(800, sheet.getWidth());
		assertEquals(1184, sheet.getHeight());
		assertTrue("第一格是用户的图", near(Color.RED, sheet.getPixel(217, 322)));
		assertTrue("粘贴到第四格", near(Color.RED, sheet.getPixel(578, 861)));
		assertTrue("空格为白", near(Color.WHITE, sheet.getPixel(578, 322)));
		assertTrue("格外为白", near(Color.WHITE, sheet.getPixel(20, 20)));
	}

	@Test
	public void picturesAreFittedAndTurnedInTheirCells() throws Exception {
		ActivityThumbnail thumb = openFourUp();
		// 相册里横拍竖放的照片（EXIF 旋转 90 度）：转正后上下留白
		Gallery.photo = picture(Color.RED);
		// ORIENTATION_ROTATE_90 turns the 200x296 portrait picture into a 296x200 landscape one,
		// which is why white shows above it at (217,127).
		ExifInterface exif = new ExifInterface(Gallery.photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		load(thumb, 217, 322, Uri.parse("content://media/external/images/media/1"));
		// 比纸更细长的照片：左右留白，不被裁掉
		load(thumb, 578, 322, Uri.fromFile(Editing.photo(Color.BLUE, 100, 296)));

		Bitmap sheet = saveSheet(thumb);
		assertTrue(near(Color.RED, sheet.getPixel(217, 322)));
		assertTrue("转正的照片上方留白", near(Color.WHITE, sheet.getPixel(217, 127)));
		assertTrue(near(Color.BLUE, sheet.getPixel(578, 322)));
		assertTrue("细长照片左侧留白", near(Color.WHITE, sheet.getPixel(430, 322)));
	}

	@Test
	public void suspendedWorkIsListedResumedAndDeleted() throws Exception {
		ActivityThumbnail thumb = openFourUp();
		load(thumb, 578, 322, Color.BLUE);
		// Cancel followed by confirm writes the work; the loop polls up to 100 times for the TMB_
		// .inf file, calling StandIn.settle(50) between checks.
		thumb.findViewById(R.id.buttonCancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 100 && !saved(thumb, ".inf"); i++) {
			StandIn.settle(50);
		}
		assertTrue(saved(thumb, ".dat"));
		// 写到一半的作品信息不列出
		FileOutputStream cut = thumb.openFileOutput("cut.inf", 0);
		cut.write(new byte[] { 0, 0, 0, 1 });
		cut.close();

		// The list is started for result, and its result is later handed to a new sheet through
		// the same intent.
		thumb.findViewById(R.id.buttonRestart).performClick();
		Intent open = shadowOf(thumb).getNextStartedActivityForResult().intent;
		ActivityListThumb list = Robolectric.buildActivity(ActivityListThumb.class, open).setup().visible().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals(1, rows.getCount());
		shadowOf(rows).performItemClick(0);
		assertTrue(list.isFinishing());

		// 继续编辑：另开一张空纸，载入保存的作品
		ActivityThumbnail resumed = openFourUp();
		// Passes the list's own result code and intent to the new sheet, then polls up to 100
		// rounds while the latest dialog is still showing.
		shadowOf(resumed).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog().isShowing(); i++) {
			StandIn.settle(50);
		}
		Bitmap sheet = saveSheet(resumed);
		assertTrue("保存的图回到第二格", near(Color.BLUE, sheet.getPixel(578, 322)));
		StandIn.settle(1000); // 再中断一次：第二件作品
		resumed.findViewById(R.id.buttonCancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog().isShowing(); i++) {
			StandIn.settle(50);
		}

		// 删除勾选的作品：勾过的行的 view 滚动后给别的行再用，勾选留在原作品上
		ActivityListThumb list2 = Robolectric.buildActivity(ActivityListThumb.class).setup().visible().get();
		shadowOf(list2).clickMenuItem(R.id.menu_trash);
		ListView rows2 = (ListView) list2.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows2.getCount());
		((CheckBox) rows2.getChildAt(0).findViewById(R.id.checkDelete)).setChecked(true);
		// Binds position 1 into the view of the row that was just checked, the way a scrolled list
		// reuses views; deleting must still remove only the work that was checked.
		rows2.getAdapter().getView(1, rows2.getChildAt(0), rows2);
		deleteChecked(list2);
		assertEquals(1, rows2.getCount());
		((CheckBox) rows2.getChildAt(0).findViewById(R.id.checkDelete)).setChecked(true);
		deleteChecked(list2);
		assertEquals(0, rows2.getCount());
		// Deleting both works must also remove their TMB_ .inf and .dat files from private
		// storage.
		assertTrue(!saved(thumb, ".inf") && !saved(thumb, ".dat"));
	}

	/**
	 * A second trash click followed by confirm deletes the checked rows; the idle lets the list
	 * refresh before it is counted.
	 */
	static void deleteChecked(ActivityListThumb list) {
		shadowOf(list).clickMenuItem(R.id.menu_trash);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks only at the activity's private files dir; any TMB_ file with the suffix counts,
	 * whichever work it belongs to.
	 */
	static boolean saved(Activity activity, String suffix) {
		for (String name : activity.fileList()) {
			if (name.startsWith("TMB_") && name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void slotEditedInTheEditorComesBack() throws Exception {
		ActivityThumbnail thumb = openFourUp();
		// Cells are numbered row by row from 0, so (217,861), bottom left, is cell 2, which the
		// sealIndex check below expects.
		touch(thumb.findViewById(R.id.viewThumbCanvas), 217, 861);
		choose(thumb.getString(R.string.thumb_operate_edit));
		ShadowActivity.IntentForResult edit = shadowOf(thumb).getNextStartedActivityForResult();
		assertEquals(ActivityCanvasEditor.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(2, edit.intent.getIntExtra("sealIndex", -1));

		ActivityCanvasEditor editor = Robolectric.buildActivity(ActivityCanvasEditor.class, edit.intent).setup().visible().get();
		editor.findViewById(R.id.toolbar_photo).performClick();
		// Item 0 of the photo-source dialog is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(Color.BLUE))));
		// Saving must finish the editor, and its result is then given to the sheet as the answer
		// to the edit request.
		shadowOf(editor).clickMenuItem(R.id.menu_bc); // 保存
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());

		shadowOf(thumb).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Bitmap sheet = saveSheet(thumb);
		assertTrue("编辑后的图在第三格", near(Color.BLUE, sheet.getPixel(217, 861)));
	}

	/**
	 * The print confirm hands the sheet to package epson.print with ACTION_SEND; reading the
	 * stream URI with getPath assumes a file URI, and the 800 width shows the whole sheet is sent.
	 */
	@Test
	public void printHandsTheSavedSheetToIPrint() throws Exception {
		ActivityThumbnail thumb = openFourUp();
		shadowOf(thumb).clickMenuItem(R.id.menu_print);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(thumb).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("epson.print", send.getComponent().getPackageName());
		Bitmap sheet = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(800, sheet.getWidth());
	}
}
