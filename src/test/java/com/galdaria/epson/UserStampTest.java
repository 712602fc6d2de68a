/*
 * One test follows the custom-stamp flow: saving before any picture is chosen does nothing, a red
 * photo is picked and sent to CropStampImage, and the crop's result comes back to the stamp
 * screen. The final save returns the stamp as PNG bytes in the "data" extra, which are decoded and
 * measured.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.stamp.user.CropStampImage;
import com.epson.smartprint.editor.stamp.user.ImageUserStamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 自定义印章：相册取图 -> 按轮廓裁剪 -> 颜色与边框 -> PNG 字节交回编辑器 */
@RunWith(RobolectricTestRunner.class)
public class UserStampTest {

	@Test
	public void pictureCutToTheOutlineComesBackAsPng() throws Exception {
		// Sets the external storage state to mounted before the activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageUserStamActivity stamp = Robolectric.buildActivity(ImageUserStamActivity.class).setup().visible().get();
		stamp.findViewById(R.id.save22).performClick();
		assertFalse("未取图时保存无效", stamp.isFinishing());
		// The discard22 button is what starts the picture picker here.
		stamp.findViewById(R.id.discard22).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(stamp).getNextStartedActivityForResult();
		Uri photo = Uri.fromFile(StickerSheetTest.picture(Color.RED));
		shadowOf(stamp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

		ShadowActivity.IntentForResult toCrop = shadowOf(stamp).getNextStartedActivityForResult();
		assertEquals(CropStampImage.class.getName(), toCrop.intent.getComponent().getClassName());
		CropStampImage crop = Robolectric.buildActivity(CropStampImage.class, toCrop.intent).setup().visible().get();
		crop.findViewById(R.id.crop_stamp_save).performClick();
		// The crop answers with position 0, and that result is passed back to the stamp screen
		// unchanged.
		assertEquals(0, shadowOf(crop).getResultIntent().getIntExtra("position", -1));
		shadowOf(stamp).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		stamp.findViewById(R.id.save22).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(stamp).getResultCode());
		byte[] png = shadowOf(stamp).getResultIntent().getByteArrayExtra("data");
		Bitmap result = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals("边框 10：四边各加 20", 340, result.getWidth());
		// (170,170) is the centre of the 340-wide result, and (2,2) lies in a corner outside the
		// round outline.
		assertTrue("中间是照片", StickerSheetTest.near(Color.RED, result.getPixel(170, 170)));
		assertEquals("圆形轮廓外透明", 0, Color.alpha(result.getPixel(2, 2)));
	}
}
