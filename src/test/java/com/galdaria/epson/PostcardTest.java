/*
 * Walks the postcard flow. The front editor saves a sheet and opens the success page, whose
 * title-right button returns result 1003. Feeding that result back to the front editor starts a
 * second MXP_Edit_Activity for the back, which is saved the same way. Pixel checks at each sheet's
 * centre confirm the photo placed on each side.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.mxp.MXP_Edit_Activity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 明信片：正面保存 → 保存成功页“编辑反面” → 反面保存 */
@RunWith(RobolectricTestRunner.class)
public class PostcardTest {

	@Test
	public void frontThenBackAreSavedAsSixInchPictures() throws Exception {
		Intent front = Editing.fromHome(13);
		assertEquals(MXP_Edit_Activity.class.getName(), front.getComponent().getClassName());

		MXP_Edit_Activity frontEditor = Editing.open(MXP_Edit_Activity.class, front);
		Editing.addPhotoFromAlbum(frontEditor, Editing.photo(Color.RED, 600, 400));
		Editing.saveFromPrompt(frontEditor);
		Intent frontSaved = Editing.awaitNext(frontEditor, SuccessPrompActivity.class);
		Bitmap frontSheet = Editing.saved(frontSaved.getStringExtra("url"));
		// The front sheet must keep the editor's width-to-height proportion within 0.01.
		assertEquals(MXP_Edit_Activity.width / MXP_Edit_Activity.height, frontSheet.getWidth() * 1f / frontSheet.getHeight(), 0.01f);
		assertTrue(Editing.near(Color.RED, frontSheet.getPixel(frontSheet.getWidth() / 2, frontSheet.getHeight() / 2)));

		SuccessPrompActivity success = Editing.open(SuccessPrompActivity.class, frontSaved);
		success.findViewById(R.id.textView_title_right).performClick();
		assertEquals(1003, shadowOf(success).getResultCode());
		// receiveResult delivers the success page's result code to the front editor, which reacts
		// by starting the back editor.
		shadowOf(frontEditor).receiveResult(frontSaved, 1003, null);
		Intent back = Editing.next(frontEditor, MXP_Edit_Activity.class);
		// Because the default is true, only an explicit false passes, and that false marks this
		// editor as the back side.
		assertFalse(back.getBooleanExtra("is_ZM", true));

		MXP_Edit_Activity backEditor = Editing.open(MXP_Edit_Activity.class, back);
		Editing.addPhotoFromAlbum(backEditor, Editing.photo(Color.BLUE, 300, 300));
		Editing.saveFromPrompt(backEditor);
		Bitmap backSheet = Editing.saved(Editing.awaitNext(backEditor, SuccessPrompActivity.class).getStringExtra("url"));
		assertTrue(Editing.near(Color.BLUE, backSheet.getPixel(backSheet.getWidth() / 2, backSheet.getHeight() / 2)));
	}
}
