/*
 * One Robolectric test fills a four-cell TieZhi sticker sheet through each cell's popup menu and
 * checks the saved A4 image at every cell centre. cellMenu clicks a grid cell and then an entry in
 * the latest PopupWindow. pickPicture writes a solid-colour JPEG and returns it as the picker
 * result. Both helpers need editor and cells, which the test sets first.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.activity.tiezhi.TZIndexActivity;
import com.galdaria.epson.activity.tiezhi.TieZhi_EditActivity;
import com.galdaria.epson.activity.tiezhi.TieZhi_Single_Edit_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 贴纸：4 格 → 格子菜单（选图、复制、粘贴、删除、单张编辑）→ 保存 A4 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

	/**
	 * Stays null until the test builds the editor; cellMenu and pickPicture depend on it.
	 */
	private TieZhi_EditActivity editor;
	private GridView cells;

	/** 点格子，在弹出的菜单中点 item */
	private void cellMenu(int position, int item) {
		// No child view is passed; the position doubles as the item id.
		cells.performItemClick(null, position, position);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private void pickPicture(int position, int colour) throws Exception {
		cellMenu(position, R.id.tv_dq);
		Intent pick = shadowOf(editor).getNextStartedActivity();
		// Naming the file by its colour keeps different colours apart, e.g. 0xff2050c0 becomes
		// ff2050c0.jpg; picking the same colour again overwrites it.
		File photo = new File(Environment.getExternalStorageDirectory(), Integer.toHexString(colour) + ".jpg");
		Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void fourUpSheetWithCopiedAndDeletedCellsIsSaved() throws Exception {
		TZIndexActivity index = Robolectric.buildActivity(TZIndexActivity.class).setup().get();
		((GridView) index.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		editor = Robolectric.buildActivity(TieZhi_EditActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		StandIn.settle(100);
		cells = (GridView) editor.findViewById(R.id.gridView);
		assertEquals(4, cells.getAdapter().getCount());

		pickPicture(0, 0xff2050c0);
		// Copies cell 0 into cell 1 and fills cell 2 only to delete it again.
		cellMenu(0, R.id.tv_fz);
		cellMenu(1, R.id.tv_nt);
		pickPicture(2, 0xffd02020);
		cellMenu(2, R.id.tv_sc);
		// 相册返回的图查不到文件路径：不崩溃，格子仍为空
		cellMenu(2, R.id.tv_dq);
		// No provider is registered for this content URI, so the app cannot resolve a file path;
		// cell 2 must stay empty.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		pickPicture(3, 0xff20a040);
		cellMenu(3, R.id.tv_bj);
		Intent edit = shadowOf(editor).getNextStartedActivity();
		TieZhi_Single_Edit_Activity single = Robolectric.buildActivity(TieZhi_Single_Edit_Activity.class, edit).setup().get();
		// Runs the decor view's pre-draw listeners before the single-cell save is pressed.
		single.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
		single.findViewById(R.id.title_next_save_print).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(editor).receiveResult(edit, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());

		editor.findViewById(R.id.title_next_save_print).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		StandIn.settle(2000);
		Intent done = shadowOf(editor).getNextStartedActivity();
		assertEquals(SuccessPrompActivity.class.getName(), done.getComponent().getClassName());
		File saved = new File(done.getStringExtra("url"));
		assertTrue(saved.getName().matches("0_\\d+\\.jpg"));
		Bitmap sheet = BitmapFactory.decodeFile(saved.getPath());
		// At this size the four cell centres are (648,924), (1731,924), (648,2443) and
		// (1731,2443).
		assertEquals("A4", 2380, sheet.getWidth());
		assertEquals(3368, sheet.getHeight());
		// 格子中心：0 选的蓝图，1 粘贴的蓝图，2 删除后为白，3 编辑后的绿图
		assertColour(0xff2050c0, sheet.getPixel(648, 924));
		assertColour(0xff2050c0, sheet.getPixel(1731, 924));
		assertColour(Color.WHITE, sheet.getPixel(648, 2443));
		assertColour(0xff20a040, sheet.getPixel(1731, 2443));
	}

	/**
	 * The int channels widen to double, so each channel may differ by up to 8, with both ends
	 * counted.
	 */
	private static void assertColour(int expected, int actual) {
		assertEquals(Color.red(expected), Color.red(actual), 8);
		assertEquals(Color.green(expected), Color.green(actual), 8);
		assertEquals(Color.blue(expected), Color.blue(actual), 8);
	}
}
