/*
 * Runs the phone-case flow through the Editing helpers. The model grid opens the case editor with
 * its template, a photo is added, and saving leads to the paper-type page. The chosen paper
 * decides the sheet that is written and passed to the success page as "url". The second test saves
 * one empty design twice from the same type intent, to compare the cut line drawn on die-cut paper
 * with the one drawn on plain paper.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.activity.promp.TypePrompActivity;
import com.galdaria.epson.activity.sjk.SJK_Activity;
import com.galdaria.epson.activity.sjk.ShouJiKe_EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 手机壳：选机型 → 编辑 → 模切纸 → 保存 6 寸图 → 保存成功页 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCaseTest {

	@Test
	public void pickedPhotoIsSavedOnTheCaseSheet() throws Exception {
		SJK_Activity models = Editing.open(SJK_Activity.class, Editing.fromHome(0));
		GridView grid = (GridView) models.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent edit = Editing.next(models, ShouJiKe_EditActivity.class);
		// The first grid item must map to the ke_iphone4_model template id.
		assertEquals(R.string.ke_iphone4_model, edit.getIntExtra(EditActivity.F_Template, 0));

		ShouJiKe_EditActivity editor = Editing.open(ShouJiKe_EditActivity.class, edit);
		Editing.addPhotoFromAlbum(editor, Editing.photo(Color.RED, 400, 600));
		MainApplication app = (MainApplication) editor.getApplication();
		assertEquals(1, app.controlView.getCanvasView().bitmapModes.size());

		Editing.saveFromPrompt(editor);
		Intent type = Editing.next(editor, TypePrompActivity.class);
		// The paper size handed to the type page is 10, and the saved file name later starts with
		// the same number.
		assertEquals(10, type.getIntExtra("paperSize", 0));
		TypePrompActivity typePromp = Editing.open(TypePrompActivity.class, type);
		typePromp.findViewById(R.id.button_model).performClick();
		Intent success = Editing.awaitNext(typePromp, SuccessPrompActivity.class);
		String path = success.getStringExtra("url");
		// The file name must follow the pattern 10_<digits>.jpg, e.g. 10_123.jpg.
		assertTrue(path, new File(path).getName().matches("10_\\d+\\.jpg"));
		Bitmap sheet = Editing.saved(path);
		// The sheet keeps the 576:876 template proportion, about 0.658, within 0.01.
		assertEquals(576f / 876f, sheet.getWidth() * 1f / sheet.getHeight(), 0.01f);
		assertTrue(Editing.near(Color.RED, sheet.getPixel(sheet.getWidth() / 2, sheet.getHeight() / 2)));
	}

	@Test
	public void dieCutPaperGetsTheDashedCutLinePlainPaperTheBlackOutline() throws Exception {
		Intent edit = new Intent().putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE)
				.putExtra(EditActivity.F_Template, R.string.ke_iphone4_model);
		ShouJiKe_EditActivity editor = Editing.open(ShouJiKe_EditActivity.class, edit);
		Editing.saveFromPrompt(editor);
		Intent type = Editing.next(editor, TypePrompActivity.class);

		TypePrompActivity dieCut = Editing.open(TypePrompActivity.class, type);
		dieCut.findViewById(R.id.button_model).performClick();
		Bitmap dieCutSheet = Editing.saved(Editing.awaitNext(dieCut, SuccessPrompActivity.class).getStringExtra("url"));
		// Reopening from the same intent gives a fresh type page, so both paper choices start from
		// identical input.
		TypePrompActivity plain = Editing.open(TypePrompActivity.class, type);
		plain.findViewById(R.id.button_no_model).performClick();
		Bitmap plainSheet = Editing.saved(Editing.awaitNext(plain, SuccessPrompActivity.class).getStringExtra("url"));

		// 手机壳左边线（模板宽 576 中的 x=116）附近：模切纸是红色虚线，普通纸是黑色实线
		int[] dieCutLine = outlineColours(dieCutSheet);
		int[] plainLine = outlineColours(plainSheet);
		// Die-cut paper shows red pixels and no black ones near the edge, and plain paper shows
		// the reverse.
		assertTrue(dieCutLine[0] > 0 && dieCutLine[1] == 0);
		assertTrue(plainLine[0] == 0 && plainLine[1] > 0);
	}

	/** 左边线附近的 {红色像素数, 黑色像素数} */
	private static int[] outlineColours(Bitmap sheet) {
		int[] count = new int[2];
		// Columns 100 to 131 of a 576-wide template straddle the case edge at x=116, scaled to the
		// sheet width: a 1152-wide sheet gives x=200 to 263. The rows cover the middle tenth of
		// the height.
		for (int x = sheet.getWidth() * 100 / 576; x < sheet.getWidth() * 132 / 576; x++) {
			for (int y = sheet.getHeight() * 45 / 100; y < sheet.getHeight() * 55 / 100; y++) {
				int c = sheet.getPixel(x, y);
				// Reddish pixels are counted first, and the else-if keeps any pixel from counting
				// as both. Pixels that are neither red nor dark are ignored.
				if (Color.red(c) > 150 && Color.green(c) < 110) {
					count[0]++;
				} else if (Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80) {
					count[1]++;
				}
			}
		}
		return count;
	}
}
