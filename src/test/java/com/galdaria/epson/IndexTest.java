/*
 * Tests IndexActivity, the older home screen, in one long pass after StandIn.startServer with
 * external storage mounted. It checks the banner background, a swipe on the flipper, the update
 * dialog, the tiles, share, info and web links, and that banners stop changing once the activity
 * is destroyed. These steps share one activity and its static tag, so their order matters. A
 * second test gives Tools_send.convertResponseToString a response of unknown length whose
 * multibyte text straddles a 512-byte boundary, and expects the text back unchanged.
 */
package com.galdaria.epson;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.service.Tools_send;
import com.epson.smartprint.IndexActivity;
import com.epson.smartprint.LicenseActivity;
import com.epson.smartprint.SelectSizeOfSJK;
import com.epson.smartprint.VersionActivity;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.epson.smartprint.web.WebActivity;

import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 旧版首页 */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	@Test
	public void tilesBannerUpdateShareInfoAndWebLinks() throws Exception {
		StandIn.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A directory made at the path of epson/INDEX_3.png means no file can be written there, so
		// the fourth banner has no local image.
		new File(Environment.getExternalStorageDirectory(), "epson/INDEX_3.png").mkdirs(); // 第四张图存不下
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = controller.get();
		StandIn.settle(2500);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Any progress dialog shown while loading must be closed by now.
			assertTrue("等待框已关闭", !(d instanceof ProgressDialog) || !d.isShowing());
		}

		// 首次使用：顶部图片从服务器下载，定时切换为背景
		android.graphics.drawable.Drawable banner = index.findViewById(R.id.main_linear).getBackground();
		assertTrue("顶部图片来自服务器", banner instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) banner).getBitmap();
		// The banner taken from the server is 640 pixels wide.
		assertEquals(640, b.getWidth());
		// 向左滑到第四张：本地没有这张图，用默认背景
		IndexActivity.tag = 0;
		View flipper = index.findViewById(R.id.viewFlipper);
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, IndexActivity.tag);
		assertNotNull("默认背景", ((BitmapDrawable) index.findViewById(R.id.main_linear).getBackground()).getBitmap());

		// 版本检查：服务器说有新版本
		Dialog update = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.AlertDialog && d.isShowing()
					&& "发现新的版本,是否更新?".equals(shadowOf((android.app.AlertDialog) d).getMessage().toString())) {
				update = d;
			}
		}
		assertNotNull("提示更新", update);
		((android.app.AlertDialog) update).getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The positive button starts an ACTION_VIEW intent whose data ends with
		// files/smartprint.apk.
		assertTrue(download.getData().toString().endsWith("files/smartprint.apk"));

		// 图块
		index.findViewById(R.id.card).performClick();
		Intent card = shadowOf(index).getNextStartedActivity();
		assertEquals(ActivityCanvasEditor.class.getName(), card.getComponent().getClassName());
		// The card tile opens ActivityCanvasEditor with bg 7.
		assertEquals(7, card.getIntExtra("bg", -1));
		index.findViewById(R.id.shoujike).performClick();
		assertEquals(SelectSizeOfSJK.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		// 分享（分享替身：系统分享选择器）
		index.findViewById(R.id.index_share).performClick();
		Intent share = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and its text must mention DIY.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("DIY"));

		// 信息 -> 版本 -> 许可
		index.findViewById(R.id.index_info).performClick();
		Intent info = shadowOf(index).getNextStartedActivity();
		assertEquals(VersionActivity.class.getName(), info.getComponent().getClassName());
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class, info).setup().get();
		assertEquals("版本 1.0", ((TextView) version.findViewById(R.id.versionString)).getText().toString());
		// onClickLicense is called directly with a null view.
		version.onClickLicense(null);
		assertEquals(LicenseActivity.class.getName(), shadowOf(version).getNextStartedActivity().getComponent().getClassName());

		// 网页链接
		index.findViewById(R.id.index_web_2).performClick();
		Intent web = shadowOf(index).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.printshop.example/campaign/kuaileyin/recmd_product.html", web.getStringExtra("url"));

		// 关闭首页后不再切换图片
		controller.pause().stop().destroy();
		// The background is cleared by hand after destroy, so any later banner switch would set it
		// again. After 5200 it must still be null.
		index.findViewById(R.id.main_linear).setBackground(null);
		StandIn.settle(5200);
		assertNull(index.findViewById(R.id.main_linear).getBackground());
	}

	@Test
	public void answerOfUnknownLengthIsReadWhole() throws Exception {
		StringBuilder text = new StringBuilder();
		// The 511 ASCII bytes put 首, a three-byte UTF-8 character, at offsets 511 to 513, so a
		// 512-byte read splits it after its first byte.
		for (int i = 0; i < 511; i++) {
			text.append('a');
		}
		text.append("首页图片"); // “首”跨过 512 字节的读取边界
		// No content length is set, so the entity reports an unknown length, as with chunked
		// transfer.
		BasicHttpEntity entity = new BasicHttpEntity(); // 长度未知（分块传输）
		entity.setContent(new ByteArrayInputStream(text.toString().getBytes("UTF-8")));
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(entity);
		assertEquals(text.toString(), Tools_send.convertResponseToString(response));
	}
}
