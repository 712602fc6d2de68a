/*
 * Static helpers for the editor tests. They fake free storage, write coloured JPEG inputs and open
 * activities with the main looper flushed. They drive the add-photo and save UI, then read back
 * and compare saved images. Waits poll in steps of StandIn.settle(50) up to a fixed count, then
 * fail. fromHome opens the home screen, waits for its ad cell image, pages to the wanted cell,
 * clicks it, and returns the intent it fires. It destroys the home screen before returning.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.MainActivity;
import com.galdaria.epson.adapter.MainGridAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 编辑类测试共用：用户照片（已知颜色的 JPEG）、从相册添加、保存对话框、读取保存的图片 */
public class Editing {

	public static void freeSpaceMB(long mb) {
		// The cast applies to mb alone, so the product is int arithmetic and mb must stay below
		// 2048. For 500 it is 524288000 bytes divided by BLOCK_SIZE.
		int blocks = (int) mb * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		// Total is twice the free count, and free equals available, so half the storage looks
		// used.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
	}

	/** 写一张纯色 JPEG 照片，返回文件 */
	public static File photo(int color, int w, int h) throws Exception {
		// The bitmap is filled with one colour and written at quality 100 to a temp file. JPEG is
		// still lossy, so readers compare with near.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** 写一张左 left 右 right 两色的 JPEG 照片到 file，EXIF 方向为 orientation */
	public static void splitPhoto(File file, int left, int right, int w, int h, int orientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Fills everything with right, then clips to the left half and fills with left; for w =
		// 200 the split is at x = 100.
		canvas.drawColor(right);
		canvas.clipRect(0, 0, w / 2, h);
		canvas.drawColor(left);
		// Creates the target folder, because a camera output path may point into a folder that
		// does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// The orientation tag is written after compress, which stores no EXIF orientation, so
		// readers must apply the rotation themselves.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
	}

	/** 打开页面并让它完成布局（画布尺寸在测量时得到） */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create through resume; the idle lets posted layout work finish so the
		// canvas has its size.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** 点“添加图片”→“相册”，相册返回 photo：图片经 MainApplication.handler（what=1001）放上画布 */
	public static void addPhotoFromAlbum(Activity editor, File photo) {
		// image_control opens a popup window; its album entry must start an ACTION_PICK.
		editor.findViewById(R.id.image_control).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.photo_album).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the photo's file Uri as the album result, then runs the looper so the posted
		// placement happens.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点标题栏“保存/打印>”，在对话框中选“保存” */
	public static void saveFromPrompt(Activity editor) {
		editor.findViewById(R.id.title_next_save_print).performClick();
		// The latest dialog is the save/print prompt.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 下一个页面的 Intent，且须是 cls */
	public static Intent next(Activity from, Class<?> cls) {
		// Consumes the next started intent and checks it names cls.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertNotNull(next.toString(), next.getComponent());
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** 等保存线程结束（等待框关闭的消息已到） */
	public static Intent awaitNext(Activity from, Class<?> cls) throws Exception {
		// Polls up to 200 times, 50 per settle. peek does not consume the intent, so next() can
		// still take and check it.
		for (int i = 0; i < 200; i++) {
			StandIn.settle(50);
			Intent next = shadowOf(from).peekNextStartedActivity();
			if (next != null) {
				return next(from, cls);
			}
		}
		throw new AssertionError("没有打开下一页");
	}

	/** 等网络应答（至多 5 秒）直到 done 成立 */
	public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Stops as soon as done holds or after 100 polls. done is called again for the final
		// assertion, so it must give the same answer when repeated.
		for (int i = 0; i < 100 && !done.call(); i++) {
			StandIn.settle(50);
		}
		assertTrue("等待超时", done.call());
	}

	/** 读取保存的图片 */
	public static Bitmap saved(String path) {
		assertNotNull(path);
		// Saved images must lie under LocalImageManager.path and exist on disk.
		assertTrue(path, path.startsWith(LocalImageManager.path));
		assertTrue(path, new File(path).exists());
		return android.graphics.BitmapFactory.decodeFile(path);
	}

	/** 颜色近似（JPEG 有损） */
	public static boolean near(int expected, int actual) {
		// Each RGB channel may differ by at most 39; alpha is ignored. E.g. 195 against 200
		// passes, 195 against 240 fails.
		return Math.abs(android.graphics.Color.red(expected) - android.graphics.Color.red(actual)) < 40
				&& Math.abs(android.graphics.Color.green(expected) - android.graphics.Color.green(actual)) < 40
				&& Math.abs(android.graphics.Color.blue(expected) - android.graphics.Color.blue(actual)) < 40;
	}

	/**
	 * 在主页点 id 号格子（先翻到它所在的页），返回主页发出的 Intent。
	 * 之后等广告图显示再关掉主页：Volley ImageLoader 是全局单例，它延时 100ms 派发的应答若被测试结束时清空的
	 * 主线程队列丢掉，之后的图片应答便再也派发不出去。
	 */
	public static Intent fromHome(int id) throws Exception {
		StandIn.startServer();
		freeSpaceMB(500);
		// The controller is kept so the home screen can be paused, stopped and destroyed at the
		// end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity home = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpage);
		// The sixth cell of the first page's grid holds the ad image; its drawable being set is
		// the signal that waitFor watches.
		final ImageView adCell = (ImageView) ((GridView) pager.getChildAt(0).findViewById(R.id.gridview)).getChildAt(5)
				.findViewById(R.id.img_item);
		waitFor(() -> adCell.getDrawable() != null);
		// One right-arrow click per ten ids, e.g. id 13 makes one click.
		for (int page = 0; page < id / 10; page++) {
			home.findViewById(R.id.img_main_right).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The adapter is chosen by tens: 0–9 the first, 10–19 the second, 20 and up the third; id
		// 13 uses gridAdapter2 at position 3.
		MainGridAdapter adapter = id < 10 ? home.gridAdapter1 : id < 20 ? home.gridAdapter2 : home.gridAdapter3;
		// Pages are found by adapter identity rather than by child index, so the pager's child
		// order does not matter.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gridview);
			if (grid.getAdapter() == adapter) {
				grid.performItemClick(grid.getChildAt(id % 10), id % 10, id);
			}
		}
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertNotNull(intent);
		controller.pause().stop().destroy();
		return intent;
	}
}
