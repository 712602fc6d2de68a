/*
 * Exercises the ten-card sheet. It checks how the index screen routes its two buttons and runs
 * per-cell menu actions (pick, copy, paste, delete, edit). It also covers the save and print
 * paths, decoding the written file and sampling pixels at cell centres. The field sheet holds the
 * activity each test builds; cell and center act on it, so every test must assign it first. Menu
 * item indexes shift with the cell's state, as the inline notes list.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.galdaria.mingpian.MP_IndexActivity;
import com.galdaria.mingpian.MP_PSK_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 名片 10 面拼版：格子里放图、复制、粘贴、删除 -> 保存整张纸 */
@RunWith(RobolectricTestRunner.class)
public class CardSheetTest {

	/**
	 * Assigned at the start of each test; cell and center read it.
	 */
	private MP_PSK_Activity sheet;

	/**
	 * Clicks the cell, picks item from the dialog it opens, then runs the main looper so the
	 * chosen action completes.
	 */
	private void cell(int id, int item) {
		sheet.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 格子中心在保存图（base_layout）中的位置 */
	private int[] center(int id) {
		// Starts at the view's own centre and adds each ancestor's left/top offset until
		// base_layout. E.g. a 100x60 cell at (20,30) inside a row at (0,200) gives (70,260).
		View v = sheet.findViewById(id);
		int x = v.getWidth() / 2;
		int y = v.getHeight() / 2;
		// The loop stops only at base_layout, so the view must lie under it; otherwise the walk
		// reaches a parent that is not a View and the cast fails.
		while (v.getId() != R.id.base_layout) {
			x += v.getLeft();
			y += v.getTop();
			v = (View) v.getParent();
		}
		return new int[] { x, y };
	}

	@Test
	public void pictureLoadedCopiedPastedAndDeletedIsSavedOnTheSheet() throws Exception {
		Intent in = new Intent().putExtra("bg", 8).putExtra("dataType", 0).putExtra("paperType", 8).putExtra("paperOrientation", 0);
		MP_IndexActivity index = Robolectric.buildActivity(MP_IndexActivity.class, in).setup().get();
		index.findViewById(R.id.tz_buttonPSK1).performClick();
		// The single-card button must open the canvas editor; the ten-card button is checked next.
		assertEquals("单张名片进编辑器", ActivityCanvasEditor.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		index.findViewById(R.id.tz_buttonPSK10).performClick();
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(MP_PSK_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(8, next.getIntExtra("bg", 0));
		// visible() attaches the views to a window so they are laid out; center and the size
		// checks need real widths and heights.
		sheet = Robolectric.buildActivity(MP_PSK_Activity.class, next).setup().visible().get();

		cell(R.id.mp_card_03, 0); // 选择图片
		// The request code is the cell id, so the picked photo is routed back to that cell.
		ShadowActivity.IntentForResult pick = shadowOf(sheet).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(R.id.mp_card_03, pick.requestCode);
		// The red test picture comes from StickerSheetTest's helper.
		Uri photo = Uri.fromFile(StickerSheetTest.picture(Color.RED));
		shadowOf(sheet).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The tag string "true" marks a filled cell and "false" an empty one.
		assertEquals("true", sheet.findViewById(R.id.mp_card_03).getTag());

		cell(R.id.mp_card_03, 2); // 复制
		cell(R.id.mp_card_08, 2); // 粘贴（载入、编辑、粘贴、取消）
		cell(R.id.mp_card_03, 4); // 删除（载入、编辑、复制、粘贴、删除、取消）
		assertEquals("false", sheet.findViewById(R.id.mp_card_03).getTag());

		File dir = new File(Environment.getExternalStorageDirectory(), "epsonpic");
		sheet.findViewById(R.id.toolbar_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 非模切纸
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one file is expected, so epsonpic must hold nothing from earlier.
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		Bitmap bm = BitmapFactory.decodeFile(saved[0].getPath());
		View model = sheet.findViewById(R.id.imageView_tz_psk);
		// The saved image matches the model view's laid-out size, and centres measured relative to
		// base_layout are used directly as bitmap coordinates.
		assertEquals(model.getWidth(), bm.getWidth());
		assertEquals(model.getHeight(), bm.getHeight());
		int[] pasted = center(R.id.mp_card_08);
		int[] deleted = center(R.id.mp_card_03);
		// near tolerates small channel differences, since the picture went through lossy encoding.
		assertTrue("粘贴的格子是用户的图", StickerSheetTest.near(Color.RED, bm.getPixel(pasted[0], pasted[1])));
		assertTrue("删除的格子为白", StickerSheetTest.near(Color.WHITE, bm.getPixel(deleted[0], deleted[1])));
	}

	@Test
	public void cellEditedInTheEditorComesBack() throws Exception {
		Intent in = new Intent().putExtra("bg", 8).putExtra("dataType", 0).putExtra("paperType", 8).putExtra("paperOrientation", 0);
		sheet = Robolectric.buildActivity(MP_PSK_Activity.class, in).setup().visible().get();
		// On an empty cell the second menu item is edit.
		cell(R.id.mp_card_05, 1); // 编辑（空格子）
		ShadowActivity.IntentForResult edit = shadowOf(sheet).getNextStartedActivityForResult();
		assertEquals(ActivityCanvasEditor.class.getName(), edit.intent.getComponent().getClassName());
		assertTrue(edit.intent.getBooleanExtra("is_mp_edit", false));

		ActivityCanvasEditor editor = Robolectric.buildActivity(ActivityCanvasEditor.class, edit.intent).setup().visible().get();
		editor.findViewById(R.id.toolbar_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		Uri photo = Uri.fromFile(StickerSheetTest.picture(Color.BLUE));
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		shadowOf(editor).clickMenuItem(R.id.menu_bc); // 保存
		shadowOf(Looper.getMainLooper()).idle();
		// Saving in this mode must end the editor rather than move on to another page.
		assertTrue(editor.isFinishing());
		assertTrue(shadowOf(editor).getResultIntent().getByteArrayExtra("bitmap") != null);

		// The editor's own result code and intent go back under the original request intent, as a
		// real return would.
		shadowOf(sheet).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		ImageView card = (ImageView) sheet.findViewById(R.id.mp_card_05);
		assertEquals("true", card.getTag());
		// The cell's drawable must hold the returned image; its centre is sampled for the blue
		// photo.
		Bitmap edited = ((BitmapDrawable) card.getDrawable()).getBitmap();
		assertTrue("编辑器里放的图回到格子", StickerSheetTest.near(Color.BLUE, edited.getPixel(edited.getWidth() / 2, edited.getHeight() / 2)));
	}

	@Test
	public void printHandsTheSavedSheetToIPrint() throws Exception {
		Intent in = new Intent().putExtra("bg", 8).putExtra("dataType", 0).putExtra("paperType", 8).putExtra("paperOrientation", 0);
		sheet = Robolectric.buildActivity(MP_PSK_Activity.class, in).setup().visible().get();
		sheet.findViewById(R.id.toolbar_print).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 模切纸
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确认
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(sheet).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("epson.print", send.getComponent().getPackageName());
		File printed = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(printed.exists());
		// The printed file's width equals base_table_layout's width.
		assertEquals("模切纸只存纸张一层", sheet.findViewById(R.id.base_table_layout).getWidth(), BitmapFactory.decodeFile(printed.getPath()).getWidth());
	}
}
