/*
 * Follows the red-envelope flow. The front editor's next button opens a second
 * Hongbao_EditActivity with index_side 2. Saving from the back writes one landscape A4 sheet
 * holding both sides, which the success page receives as "url" together with paperSize 0.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.hongbao.Hongbao_EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 红包：正面 → 反面 → 两面保存在一张 A4 上 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {

	@Test
	public void frontAndBackAreSavedOnOneA4Sheet() throws Exception {
		Intent front = Editing.fromHome(2);
		assertEquals(Hongbao_EditActivity.class.getName(), front.getComponent().getClassName());

		Hongbao_EditActivity frontEditor = Editing.open(Hongbao_EditActivity.class, front);
		Editing.addPhotoFromAlbum(frontEditor, Editing.photo(Color.RED, 300, 300));
		frontEditor.findViewById(R.id.title_next_save_print).performClick();
		Intent back = Editing.next(frontEditor, Hongbao_EditActivity.class);
		// With a default of 1, the check fails unless the extra is set.
		assertEquals(2, back.getIntExtra("index_side", 1));

		Hongbao_EditActivity backEditor = Editing.open(Hongbao_EditActivity.class, back);
		Editing.addPhotoFromAlbum(backEditor, Editing.photo(Color.BLUE, 300, 300));
		Editing.saveFromPrompt(backEditor);
		Intent success = Editing.awaitNext(backEditor, SuccessPrompActivity.class);
		assertEquals(0, success.getIntExtra("paperSize", -1));

		Bitmap sheet = Editing.saved(success.getStringExtra("url"));
		int w = sheet.getWidth(), h = sheet.getHeight();
		// 297/210 is about 1.414, so the sheet is A4 in landscape.
		assertEquals(297f / 210f, w * 1f / h, 0.01f);
		// 正面在左、反面在右，各自的照片居中
		assertTrue(Editing.near(Color.RED, sheet.getPixel(w * 27 / 100, h / 2)));
		// 27% of the width falls in the left half, where the front's photo is, and 70% falls in
		// the right half, where the back's photo is.
		assertTrue(Editing.near(Color.BLUE, sheet.getPixel(w * 70 / 100, h / 2)));
		// 进程重建后再开反面：正面已不在，反面关闭
		Hongbao_EditActivity.zm_CanvasView = null;
		// The back side depends on the static zm_CanvasView left by the front editor. Once it is
		// null, opening the back finishes at once.
		assertTrue(Editing.open(Hongbao_EditActivity.class, back).isFinishing());
	}
}
