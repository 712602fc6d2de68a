/*
 * Drives the fan product from start to finish. The home entry with index 11 opens
 * ShanZi_EditActivity for the front, which gets a red photo. The editor then starts a second
 * ShanZi_EditActivity for the back, which gets a blue photo and saves. On the paper prompt no
 * model is chosen, and the saved sheet is checked for its shape and for red above blue. The test
 * then clears the static front canvas and reopens the back editor, which must finish at once.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.activity.promp.TypePrompActivity;
import com.galdaria.epson.activity.sz.ShanZi_EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 扇子：正面 → 反面 → 选纸 → 正反面上下保存在一张 A4 上 */
@RunWith(RobolectricTestRunner.class)
public class FanTest {

	@Test
	public void frontAndBackAreSavedOneAboveTheOther() throws Exception {
		Intent front = Editing.fromHome(11);
		assertEquals(ShanZi_EditActivity.class.getName(), front.getComponent().getClassName());

		ShanZi_EditActivity frontEditor = Editing.open(ShanZi_EditActivity.class, front);
		Editing.addPhotoFromAlbum(frontEditor, Editing.photo(Color.RED, 600, 400));
		frontEditor.findViewById(R.id.title_next_save_print).performClick();
		// The back side is a second ShanZi_EditActivity started by the front one; this same intent
		// is reopened at the end.
		Intent back = Editing.next(frontEditor, ShanZi_EditActivity.class);

		ShanZi_EditActivity backEditor = Editing.open(ShanZi_EditActivity.class, back);
		Editing.addPhotoFromAlbum(backEditor, Editing.photo(Color.BLUE, 600, 400));
		Editing.saveFromPrompt(backEditor);
		Intent type = Editing.next(backEditor, TypePrompActivity.class);
		// Product index 11 is carried through both editors to the paper prompt.
		assertEquals(11, type.getIntExtra("index", 0));

		TypePrompActivity typePromp = Editing.open(TypePrompActivity.class, type);
		typePromp.findViewById(R.id.button_no_model).performClick();
		Intent success = Editing.awaitNext(typePromp, SuccessPrompActivity.class);
		// Choosing no model gives paperSize 0, and the url extra names the saved sheet file.
		assertEquals(0, success.getIntExtra("paperSize", -1));
		Bitmap sheet = Editing.saved(success.getStringExtra("url"));
		// Width over height must be about 578 / 824, roughly 0.70, within 0.01.
		assertEquals(578f / 824f, sheet.getWidth() * 1f / sheet.getHeight(), 0.01f);
		// 正面在上半、反面在下半
		assertTrue(Editing.near(Color.RED, sheet.getPixel(sheet.getWidth() / 2, sheet.getHeight() / 4)));
		assertTrue(Editing.near(Color.BLUE, sheet.getPixel(sheet.getWidth() / 2, sheet.getHeight() * 3 / 4)));
		// 进程重建后再开反面：正面已不在，反面关闭
		ShanZi_EditActivity.zm_CanvasView = null;
		// With zm_CanvasView cleared, reopening the back intent must leave the editor already
		// finishing.
		assertTrue(Editing.open(ShanZi_EditActivity.class, back).isFinishing());
	}
}
