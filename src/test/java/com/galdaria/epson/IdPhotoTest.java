/*
 * Tests the ZJZ_Activity id photo flow. A size cell starts ZJZCropImageActivity, and a popup
 * offers album or camera. The picture returns as an activity result, and title_next_save_print
 * leads to ZJZ_SaveActivity with a copy count. Saving there starts SuccessPrompActivity, whose url
 * extra holds the saved JPEG path. The sheet is decoded and sampled at computed pixel positions,
 * with assertColour comparing each colour channel.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.activity.zhengjianzhao.ZJZCropImageActivity;
import com.galdaria.epson.activity.zhengjianzhao.ZJZ_Activity;
import com.galdaria.epson.activity.zhengjianzhao.ZJZ_SaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 证件照：选尺寸 → 相册或相机、裁剪 → 排版 N 张 → 保存 6 寸照片 */
@RunWith(RobolectricTestRunner.class)
public class IdPhotoTest {

	/**
	 * Opaque fill colour of the user photo; pixels of the saved JPEG are compared with it channel
	 * by channel.
	 */
	private static final int BLUE = 0xff2050c0;

	@Test
	public void oneInchPhotoIsLaidOutEightTimesOnA6InchSheet() throws Exception {
		ZJZ_Activity sizes = Robolectric.buildActivity(ZJZ_Activity.class).setup().get();
		assertEquals("证件照", ((TextView) sizes.findViewById(R.id.title_name)).getText().toString());
		GridView grid = (GridView) sizes.findViewById(R.id.gridview);
		// The cell is clicked with a null view; the position alone selects the size.
		grid.performItemClick(null, 0, 0);
		Intent cropIntent = shadowOf(sizes).getNextStartedActivityForResult().intent;
		assertEquals(ZJZCropImageActivity.class.getName(), cropIntent.getComponent().getClassName());

		// Window focus is given before the latest popup window is looked up.
		ZJZCropImageActivity crop = Robolectric.buildActivity(ZJZCropImageActivity.class, cropIntent).setup().windowFocusChanged(true).get();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.photo_album).performClick();
		Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A 600x800 blue JPEG is written to external storage and returned as the picked file URI.
		File photo = new File(Environment.getExternalStorageDirectory(), "blue.jpg");
		Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		picture.eraseColor(BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop.findViewById(R.id.title_next_save_print).performClick();
		StandIn.settle(1000);
		Intent saveIntent = shadowOf(crop).getNextStartedActivity();
		assertEquals(ZJZ_SaveActivity.class.getName(), saveIntent.getComponent().getClassName());
		// Size cell 0 gives 8 copies.
		assertEquals(8, saveIntent.getIntExtra("number", 0));

		ZJZ_SaveActivity save = Robolectric.buildActivity(ZJZ_SaveActivity.class, saveIntent).setup().get();
		save.findViewById(R.id.title_next_save_print).performClick();
		Intent done = shadowOf(save).getNextStartedActivity();
		assertEquals(SuccessPrompActivity.class.getName(), done.getComponent().getClassName());
		File saved = new File(done.getStringExtra("url"));
		assertTrue(saved.getName().matches("10_\\d+\\.jpg"));
		Bitmap sheet = BitmapFactory.decodeFile(saved.getPath());
		assertEquals("6 寸照片纸", 2336, sheet.getWidth());
		assertEquals(1536, sheet.getHeight());
		// 1 寸照放大为 400x560，两行四列、间隔 40 居中：每张的中心是用户照片的蓝色，间隔是白色
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 4; col++) {
				// Across the 2336 width, four 400-wide photos and three 40 gaps take 1720, leaving
				// (2336 - 1720) / 2 = 308 on each side. Down the 1536 height, two 560-high rows
				// and one 40 gap take 1160, leaving (1536 - 1160) / 2 = 188. Adding steps of 440
				// and 600 plus half a photo (200, 280) reaches each centre.
				assertColour(BLUE, sheet.getPixel(308 + col * 440 + 200, 188 + row * 600 + 280));
			}
		}
		// x = 308 + 420 is the middle of the first gap (400 + 20), which must stay white.
		assertColour(Color.WHITE, sheet.getPixel(308 + 420, 188 + 280));
	}

	/**
	 * Alpha is ignored; red, green and blue may each differ by up to 8.
	 */
	private static void assertColour(int expected, int actual) {
		assertEquals(Color.red(expected), Color.red(actual), 8);
		assertEquals(Color.green(expected), Color.green(actual), 8);
		assertEquals(Color.blue(expected), Color.blue(actual), 8);
	}

	@Test
	public void usVisaPhotoFromTheCameraIsLaidOutTwice() throws Exception {
		// A MediaScanner provider is registered under MediaStore.AUTHORITY before the camera path
		// runs.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ZJZ_Activity sizes = Robolectric.buildActivity(ZJZ_Activity.class).setup().get();
		((GridView) sizes.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		Intent cropIntent = shadowOf(sizes).getNextStartedActivityForResult().intent;
		ZJZCropImageActivity crop = Robolectric.buildActivity(ZJZCropImageActivity.class, cropIntent).setup().windowFocusChanged(true).get();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(crop).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names an output URI. The picture is written to that path and a null
		// data intent is returned, so the activity has to read the file itself.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		picture.eraseColor(BLUE);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
		crop.findViewById(R.id.title_next_save_print).performClick();
		StandIn.settle(1000);
		ZJZ_SaveActivity save = Robolectric.buildActivity(ZJZ_SaveActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
		save.findViewById(R.id.title_next_save_print).performClick();
		Bitmap sheet = BitmapFactory.decodeFile(shadowOf(save).getNextStartedActivity().getStringExtra("url"));
		// 竖放的 6 寸纸上一列两张 800x800，间隔 40 居中
		assertEquals(1536, sheet.getWidth());
		assertEquals(2336, sheet.getHeight());
		// On the portrait 1536x2336 sheet, two 800-high photos and a 40 gap take 1640, so the top
		// margin is (2336 - 1640) / 2 = 348. The centres lie at 348 + 400 and 348 + 840 + 400, and
		// 348 + 820 is the middle of the gap.
		assertColour(BLUE, sheet.getPixel(768, 348 + 400));
		assertColour(BLUE, sheet.getPixel(768, 348 + 840 + 400));
		assertColour(Color.WHITE, sheet.getPixel(768, 348 + 820));
	}

}
