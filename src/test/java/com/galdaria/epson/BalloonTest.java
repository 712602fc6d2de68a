/*
 * Runs the balloon flow under Robolectric. It opens the balloon index from home item 14 and picks
 * the second template. It checks that the editor receives the round-balloon template, adds a red
 * album photo, saves, and checks the saved sheet.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.activity.qiqiu.QiQiuIndexActivity;
import com.galdaria.epson.activity.qiqiu.QiQiu_EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 气球：选圆形气球 → 编辑 → 保存 A4 */
@RunWith(RobolectricTestRunner.class)
public class BalloonTest {

	@Test
	public void roundBalloonIsSavedWithThePhoto() throws Exception {
		Intent index = Editing.fromHome(14);
		QiQiuIndexActivity balloons = Editing.open(QiQiuIndexActivity.class, index);
		GridView grid = (GridView) balloons.findViewById(R.id.gridview);
		// Position 1 is the second grid cell, and the next assertion expects the round-balloon
		// template string for it.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent edit = Editing.next(balloons, QiQiu_EditActivity.class);
		assertEquals(R.string.qiqiu_model_yx, edit.getIntExtra(EditActivity.F_Template, 0));

		QiQiu_EditActivity editor = Editing.open(QiQiu_EditActivity.class, edit);
		Editing.addPhotoFromAlbum(editor, Editing.photo(Color.RED, 400, 600));
		Editing.saveFromPrompt(editor);
		Intent success = Editing.awaitNext(editor, SuccessPrompActivity.class);
		// The success screen is expected to report paperSize 0 for this save.
		assertEquals(0, success.getIntExtra("paperSize", -1));
		Bitmap sheet = Editing.saved(success.getStringExtra("url"));
		// 578/825 is about 0.70, and the saved sheet's width-to-height ratio must be within 0.01
		// of it.
		assertEquals(578f / 825f, sheet.getWidth() * 1f / sheet.getHeight(), 0.01f);
		// The centre pixel must be close to red, which shows the photo fills the middle of the
		// balloon.
		assertTrue(Editing.near(Color.RED, sheet.getPixel(sheet.getWidth() / 2, sheet.getHeight() / 2)));
	}
}
