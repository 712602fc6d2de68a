/*
 * Drives the business-card flows. The first test saves a red front tiled 2x5 on a 3264x4656 sheet.
 * It then takes the success screen's "edit back" path, handing results back by hand: success to
 * type prompt, then code 1002 to the editor, which clears its canvas. It then saves a blue back
 * the same way. The second test fills cell 0 of the ten-cell sticker sheet from the album, copies
 * it to cell 9, saves, and samples three cells of the 2380-wide sheet.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.mp.MP_Edit_Activity;
import com.galdaria.epson.activity.mp.MP_IndexActivity;
import com.galdaria.epson.activity.mp.MP_TieZhi_Edit_Activity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.activity.promp.TypePrompActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 名片：正面 2x5 拼在 A4 上保存 → 保存成功页“编辑反面” → 反面同样保存 */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {

	@Test
	public void frontAndBackAreTiledTenUpOnA4() throws Exception {
		MP_IndexActivity index = Editing.open(MP_IndexActivity.class, Editing.fromHome(4));
		GridView grid = (GridView) index.findViewById(R.id.gridview);
		// Item 0 leads to MP_Edit_Activity, the card editor. Item 1, in the second test, leads to
		// the sticker-sheet editor.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		MP_Edit_Activity editor = Editing.open(MP_Edit_Activity.class, Editing.next(index, MP_Edit_Activity.class));

		Editing.addPhotoFromAlbum(editor, Editing.photo(Color.RED, 500, 300));
		Editing.saveFromPrompt(editor);
		Intent type = Editing.next(editor, TypePrompActivity.class);
		TypePrompActivity typePromp = Editing.open(TypePrompActivity.class, type);
		typePromp.findViewById(R.id.button_no_model).performClick();
		Intent saved = Editing.awaitNext(typePromp, SuccessPrompActivity.class);
		assertTenUp(Editing.saved(saved.getStringExtra("url")), Color.RED);

		// 保存成功页“编辑反面”：结果经选纸页回到编辑页，画布清空成反面
		SuccessPrompActivity success = Editing.open(SuccessPrompActivity.class, saved);
		success.findViewById(R.id.textView_title_right).performClick();
		// Robolectric does not pass results between activities by itself. The success screen's
		// result code is forwarded to the type prompt, whose own result must be 1002. That 1002 is
		// then forwarded to the editor.
		shadowOf(typePromp).receiveResult(saved, shadowOf(success).getResultCode(), null);
		assertEquals(1002, shadowOf(typePromp).getResultCode());
		shadowOf(editor).receiveResult(type, 1002, null);
		// An empty bitmapModes list means the editor cleared the front's content before the back
		// is edited.
		assertEquals(0, ((MainApplication) editor.getApplication()).controlView.getCanvasView().bitmapModes.size());

		Editing.addPhotoFromAlbum(editor, Editing.photo(Color.BLUE, 500, 300));
		Editing.saveFromPrompt(editor);
		TypePrompActivity backType = Editing.open(TypePrompActivity.class, Editing.next(editor, TypePrompActivity.class));
		backType.findViewById(R.id.button_model).performClick();
		assertTenUp(Editing.saved(Editing.awaitNext(backType, SuccessPrompActivity.class).getStringExtra("url")), Color.BLUE);
	}

	@Test
	public void stickerSheetCellFilledCopiedAndPastedIsSaved() throws Exception {
		MP_IndexActivity index = Editing.open(MP_IndexActivity.class, Editing.fromHome(4));
		GridView grid = (GridView) index.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		MP_TieZhi_Edit_Activity sheet = Editing.open(MP_TieZhi_Edit_Activity.class, Editing.next(index, MP_TieZhi_Edit_Activity.class));
		GridView cells = (GridView) sheet.findViewById(R.id.gridView);
		// Ten cells, matching the 2-column, 5-row layout checked after saving.
		assertEquals(10, cells.getCount());

		// 第一格：从相册选图；再复制它，粘贴到最后一格
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		menu(R.id.tv_dq).performClick();
		Intent pick = shadowOf(sheet).getNextStartedActivity();
		// Answers the album request with a file Uri for a red 500x300 photo, as a real picker
		// would return.
		shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Editing.photo(Color.RED, 500, 300))));
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		menu(R.id.tv_fz).performClick();
		cells.performItemClick(cells.getChildAt(9), 9, 9);
		menu(R.id.tv_nt).performClick();

		Editing.saveFromPrompt(sheet);
		TypePrompActivity type = Editing.open(TypePrompActivity.class, Editing.awaitNext(sheet, TypePrompActivity.class));
		type.findViewById(R.id.button_model).performClick();
		Bitmap saved = Editing.saved(Editing.awaitNext(type, SuccessPrompActivity.class).getStringExtra("url"));
		// A4（2380x3368）上 2 列 5 行，格宽 1054、格高 628，左上留 136、114
		assertEquals(2380, saved.getWidth());
		// Centre of cell 0 is 136 + 1054/2 = 663 across and 114 + 628/2 = 428 down.
		assertTrue(Editing.near(Color.RED, saved.getPixel(136 + 527, 114 + 314)));
		// Cell 9 is column 1, row 4. Its centre is 136 + 1054 + 527 = 1717 across and 114 + 2512 +
		// 314 = 2940 down. It is red because the pasted copy landed there.
		assertTrue(Editing.near(Color.RED, saved.getPixel(136 + 1054 + 527, 114 + 628 * 4 + 314)));
		// Row 2 of column 0 was never filled, so its centre must stay white.
		assertTrue(Editing.near(Color.WHITE, saved.getPixel(136 + 527, 114 + 628 * 2 + 314)));
	}

	/**
	 * The cell menu is a PopupWindow, so its items are looked up in the most recent popup's
	 * content view.
	 */
	private static View menu(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** 3264x4656 的纸上 2 列 5 行，每格中心是照片的颜色 */
	private static void assertTenUp(Bitmap sheet, int color) {
		assertEquals(3264, sheet.getWidth());
		assertEquals(4656, sheet.getHeight());
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 2; j++) {
				// The 2892-wide tile area is centred, leaving (3264 - 2892)/2 = 186 on each side.
				// Column centres sit at 186 + 723 = 909 and 186 + 2169 = 2355.
				int x = (3264 - 2892) / 2 + 2892 / 4 * (2 * j + 1);
				// The top margin is (4656 - 4344)/2 = 156 and the row pitch is 4344/10*2 = 868.
				// Row centres run from 156 + 434 = 590 for i = 0 to 156 + 3906 = 4062 for i = 4.
				int y = (4656 - 4344) / 2 + 4344 / 10 * (2 * i + 1);
				assertTrue(i + "," + j, Editing.near(color, sheet.getPixel(x, y)));
			}
		}
	}
}
