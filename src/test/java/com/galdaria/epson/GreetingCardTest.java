/*
 * Checks the greeting card flow with index 10. The front HK_Edit_Activity is switched to vertical
 * and given a red 400x600 photo. It then starts a second HK_Edit_Activity for the back, which gets
 * a blue photo and saves. The saved sheet must be two card heights wide and one card width high,
 * with red on the right half and blue on the left. Once the static front canvas is cleared, the
 * back editor must finish.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.heka.HK_Edit_Activity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 贺卡：正面（切换为竖版）→ 反面 → 两面并排保存在一张 A4 上 */
@RunWith(RobolectricTestRunner.class)
public class GreetingCardTest {

	@Test
	public void verticalCardSidesAreSavedSideBySideOnA4() throws Exception {
		Intent front = Editing.fromHome(10);
		assertEquals(HK_Edit_Activity.class.getName(), front.getComponent().getClassName());

		HK_Edit_Activity frontEditor = Editing.open(HK_Edit_Activity.class, front);
		frontEditor.findViewById(R.id.imageView_vertical).performClick();
		Editing.addPhotoFromAlbum(frontEditor, Editing.photo(Color.RED, 400, 600));
		frontEditor.findViewById(R.id.title_next_save_print).performClick();
		Intent back = Editing.next(frontEditor, HK_Edit_Activity.class);
		// The vertical choice made on the front is passed on to the back in the vertical extra.
		assertTrue(back.getBooleanExtra("vertical", false));
		// In vertical mode the back's width extra holds the card height, so the two sides swap.
		assertEquals(HK_Edit_Activity.height, back.getFloatExtra("width", 0), 0.1f);

		HK_Edit_Activity backEditor = Editing.open(HK_Edit_Activity.class, back);
		Editing.addPhotoFromAlbum(backEditor, Editing.photo(Color.BLUE, 400, 600));
		Editing.saveFromPrompt(backEditor);
		Bitmap sheet = Editing.saved(Editing.awaitNext(backEditor, SuccessPrompActivity.class).getStringExtra("url"));
		// Both dimensions are truncated to int because bitmap sizes are whole pixels; width is
		// twice the height because the sides lie next to each other.
		assertEquals((int) (HK_Edit_Activity.height * 2), sheet.getWidth());
		assertEquals((int) HK_Edit_Activity.width, sheet.getHeight());
		// 正面在右、反面在左
		assertTrue(Editing.near(Color.RED, sheet.getPixel(sheet.getWidth() * 3 / 4, sheet.getHeight() / 2)));
		assertTrue(Editing.near(Color.BLUE, sheet.getPixel(sheet.getWidth() / 4, sheet.getHeight() / 2)));

		// 进程重建后再开反面：静态的正面已不在，反面关闭、回到正面
		HK_Edit_Activity.zm_CanvasView = null;
		assertTrue(Editing.open(HK_Edit_Activity.class, back).isFinishing());
	}
}
