/*
 * Tests ImageCropActivity with bg 10. A size button and a dialog item choose album or camera, and
 * the returned picture goes to CropImage. CropImage's result comes back to ImageCropActivity,
 * which starts ActivityCanvasEditor with the cropped photo and layout extras. The helpers choose
 * and cropAndReturn hold the shared steps and are called in that order, because cropAndReturn
 * reads the crop request that follows delivery of the picture. The album test also lets the editor
 * save and counts the green pixels in the saved file.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.os.Environment;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.epson.smartprint.identification.CropImage;
import com.epson.smartprint.identification.ImageCropActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 证件照：选尺寸 -> 相册取图 -> 裁剪 -> 编辑器（bg 10） */
@RunWith(RobolectricTestRunner.class)
public class IdPhotoCropTest {

	/** 点尺寸按钮并选「相册」或「拍照」，返回发出的取图请求 */
	@Before
	public void sdCard() {
		// External storage is reported as mounted before each test, since the save goes to an
		// epsonpic folder there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Clicks the size button, then item which in the latest alert dialog; the tests use 0 for
	 * album and 1 for camera.
	 */
	static ShadowActivity.IntentForResult choose(ImageCropActivity crop, int button, int which) {
		crop.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		ShadowActivity.IntentForResult next = shadowOf(crop).getNextStartedActivityForResult();
		// Started intents with no action are passed over, so only the picker or camera request is
		// returned.
		while (next.intent.getAction() == null) {
			// 首次使用的引导页
			next = shadowOf(crop).getNextStartedActivityForResult();
		}
		return next;
	}

	/** 在裁剪画面按确定，把结果交回 */
	static Intent cropAndReturn(ImageCropActivity crop) {
		ShadowActivity.IntentForResult toCrop = shadowOf(crop).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), toCrop.intent.getComponent().getClassName());
		// CropImage is built from the exact intent ImageCropActivity sent, and is made visible
		// before crop_save is clicked.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, toCrop.intent).setup().visible().get();
		cropper.findViewById(R.id.crop_save).performClick();
		assertTrue(cropper.isFinishing());
		// The cropper's result code and intent are handed back as a system return would be, which
		// makes ImageCropActivity start the editor.
		shadowOf(crop).receiveResult(toCrop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Intent editor = shadowOf(crop).getNextStartedActivity();
		assertEquals(ActivityCanvasEditor.class.getName(), editor.getComponent().getClassName());
		return editor;
	}

	@Test
	public void albumPictureIsCroppedToTheSizeAndSentToTheEditor() throws Exception {
		Intent in = new Intent().putExtra("bg", 10);
		ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, in).setup().get();
		ShadowActivity.IntentForResult pick = choose(crop, R.id.person_2, 0);
		assertEquals("android.intent.action.GET_CONTENT", pick.intent.getAction());
		Uri photo = Uri.fromFile(StickerSheetTest.picture(Color.GREEN));
		shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

		Intent editor = cropAndReturn(crop);
		// The temporary TEMPIMG.png must exist neither on external storage nor in the cache
		// directory after cropping.
		assertFalse("照片不留在共享存储", new File(Environment.getExternalStorageDirectory(), "TEMPIMG.png").exists());
		assertFalse("裁剪后删除临时图片", new File(crop.getCacheDir(), "TEMPIMG.png").exists());
		assertEquals(10, editor.getIntExtra("bg", 0));
		assertEquals(10, editor.getIntExtra("paperType", 0));
		// person_2 gives 4 copies starting at index 1, built from a 280x416 photo.
		assertEquals(4, editor.getIntExtra("number", 0));
		assertEquals(1, editor.getIntExtra("currentIndex", -1));
		Bitmap person = editor.getParcelableExtra("data");
		assertEquals(280, person.getWidth());
		assertEquals(416, person.getHeight());
		// The centre pixel (140, 208) of the cropped photo must still be green.
		assertTrue(StickerSheetTest.near(Color.GREEN, person.getPixel(140, 208)));

		// 编辑器按份数排版并保存
		ActivityCanvasEditor sheet = Robolectric.buildActivity(ActivityCanvasEditor.class, editor).setup().visible().get();
		View screen = sheet.getWindow().getDecorView();
		// One frame is drawn into a throwaway bitmap before the save menu item is clicked.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888))); // 画面绘制一帧
		shadowOf(sheet).clickMenuItem(R.id.menu_bc);
		// Idling the main looper lets the save complete before epsonpic is listed.
		shadowOf(Looper.getMainLooper()).idle();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "epsonpic").listFiles();
		assertEquals(1, saved.length);
		Bitmap six = BitmapFactory.decodeFile(saved[0].getPath());
		int green = 0;
		// Every second pixel in each direction is sampled, so each green sample stands for four
		// pixels. That is why green * 4 is compared with 4 * 280 * 416 = 465920, within 3 %.
		for (int y = 0; y < six.getHeight(); y += 2) {
			for (int x = 0; x < six.getWidth(); x += 2) {
				if (StickerSheetTest.near(Color.GREEN, six.getPixel(x, y))) {
					green++;
				}
			}
		}
		assertEquals("4 张 280x416 的照片", 4 * 280 * 416, green * 4, 4 * 280 * 416 * 0.03);
	}

	@Test
	public void cameraPictureIsCroppedToTheChosenSize() throws Exception {
		Intent in = new Intent().putExtra("bg", 10);
		ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, in).setup().get();
		ShadowActivity.IntentForResult shot = choose(crop, R.id.person_4, 1);
		assertEquals("android.media.action.IMAGE_CAPTURE", shot.intent.getAction());
		Bitmap thumb = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		thumb.eraseColor(Color.BLUE);
		// The camera result carries a 160x120 thumbnail in the data extra, not a URI.
		shadowOf(crop).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));

		Intent editor = cropAndReturn(crop);
		Bitmap person = editor.getParcelableExtra("data");
		// person_4 gives this title and a 400x400 photo, even though the source is only 160x120.
		assertEquals("美国签证 5cm x 5cm", editor.getStringExtra("title"));
		assertEquals(400, person.getWidth());
		assertEquals(400, person.getHeight());
	}
}
