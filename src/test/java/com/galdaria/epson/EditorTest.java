/*
 * Covers the MXP editor opened from home cell 13. A camera photo with an EXIF rotation is turned
 * upright, dimmed and saved. Touches select and drag, the turn buttons rotate, and undo steps
 * back. Text, handwriting and a seal from the server are placed and saved. A reused seal cell
 * keeps its local image when a network image arrives late. Pictures built in one loop keep their
 * own images. Tests reach the canvas through MainApplication's controlView and read bitmapModes
 * and each mode's attribute directly.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.epson.android.smartprint.R;
import com.galdaria.adapter.MyAdapter;
import com.galdaria.cache.ImageCacheManager;
import com.galdaria.epson.bean.Item;
import com.galdaria.epson.activity.mxp.MXP_Edit_Activity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.view.canvas.BaseBimapMode;
import com.galdaria.epson.view.canvas.BitmapMode;
import com.galdaria.epson.view.canvas.CanvasView;
import com.galdaria.epson.view.canvas.TextBitmapMode;
import com.galdaria.utils.Commons;
import com.galdaria.viewholder.MyViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 编辑器：相机照片按 EXIF 转正后放在画布中央并保存；画布上的点选、拖动、旋转与撤销 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Test
	public void cameraPhotoIsTurnedUprightPlacedDimmedAndSaved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScanner under MediaStore.AUTHORITY, so the editor's resolver calls to the
		// media store reach it in this test.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MXP_Edit_Activity editor = Editing.open(MXP_Edit_Activity.class, Editing.fromHome(13));
		editor.findViewById(R.id.image_control).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// 相机把照片（横拍，左红右蓝，EXIF 顺时针 90 度）写到 EXTRA_OUTPUT
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 200x100 landscape picture tagged rotate 90 becomes 100x200 when upright, with the left
		// (red) half on top.
		Editing.splitPhoto(new File(output.getPath()), Color.RED, Color.BLUE, 200, 100, ExifInterface.ORIENTATION_ROTATE_90);
		// No data intent: the camera wrote to EXTRA_OUTPUT, and the editor has to read that path
		// itself.
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();

		CanvasView canvas = ((MainApplication) editor.getApplication()).controlView.getCanvasView();
		assertEquals(1, canvas.bitmapModes.size());
		// 亮度条从 100 调到 40：照片各通道减 60
		editor.findViewById(R.id.brightness_control).performClick();
		((SeekBar) editor.findViewById(R.id.brightness_seekbar)).setProgress(40);
		Editing.saveFromPrompt(editor);
		// awaitNext waits for the save thread; the success page's "url" extra is the saved path.
		Bitmap saved = Editing.saved(Editing.awaitNext(editor, SuccessPrompActivity.class).getStringExtra("url"));
		// 保存图是画布底片区域的 3 倍；照片转正后 100x200 居中：上红下蓝，两侧空白
		int cx = saved.getWidth() / 2, cy = saved.getHeight() / 2;
		// Red 255 minus 60 gives 195. The offset 3 * 50 is 50 canvas pixels above centre, scaled
		// by the saved image's factor of 3.
		assertTrue(Editing.near(Color.rgb(195, 0, 0), saved.getPixel(cx, cy - 3 * 50)));
		assertTrue(Editing.near(Color.rgb(0, 0, 195), saved.getPixel(cx, cy + 3 * 50)));
		// 80 canvas pixels right of centre lies past the 50-pixel half-width of the 100-wide
		// photo, so it is blank.
		assertTrue(Editing.near(Color.WHITE, saved.getPixel(cx + 3 * 80, cy)));
	}

	@Test
	public void touchSelectsAndDragsButtonsTurnAndUndoStepsBack() throws Exception {
		MXP_Edit_Activity editor = Editing.open(MXP_Edit_Activity.class, Editing.fromHome(13));
		Editing.addPhotoFromAlbum(editor, Editing.photo(Color.RED, 160, 160));
		CanvasView canvas = ((MainApplication) editor.getApplication()).controlView.getCanvasView();
		// The photo is the only mode; its start position is kept to check the drag and the undo.
		BaseBimapMode photo = canvas.bitmapModes.get(0);
		float x0 = photo.attribute.x, y0 = photo.attribute.y;
		float cx = canvas.width / 2f, cy = canvas.height / 2f;

		// A tap near the corner, far from the centred photo, must leave it unselected.
		touch(canvas, MotionEvent.ACTION_DOWN, 5, 5);
		touch(canvas, MotionEvent.ACTION_UP, 5, 5);
		assertFalse("点在照片外不选中", photo.isEditable);

		touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
		assertTrue("点在照片上选中", photo.isEditable);
		touch(canvas, MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
		touch(canvas, MotionEvent.ACTION_UP, cx + 30, cy + 20);
		// Dragging moves the photo by exactly the pointer offset, here (30, 20).
		assertEquals(x0 + 30, photo.attribute.x, 0.01f);
		assertEquals(y0 + 20, photo.attribute.y, 0.01f);

		editor.findViewById(R.id.control_turn_right).performClick();
		editor.findViewById(R.id.control_turn_right).performClick();
		// Each right turn adds 1 to mDegree; two clicks give 2.
		assertEquals(2f, photo.attribute.mDegree, 0.01f);

		// Undo takes back one step per click, newest first: turn (2 to 1), turn (1 to 0), drag (x
		// back to x0), then the add itself.
		editor.findViewById(R.id.undo_control).performClick();
		assertEquals(1f, photo.attribute.mDegree, 0.01f);
		editor.findViewById(R.id.undo_control).performClick();
		editor.findViewById(R.id.undo_control).performClick();
		assertEquals(0f, photo.attribute.mDegree, 0.01f);
		assertEquals(x0, photo.attribute.x, 0.01f);
		editor.findViewById(R.id.undo_control).performClick();
		assertTrue("撤销添加", canvas.bitmapModes.isEmpty());
	}

	@Test
	public void textHandWritingAndStampArePlacedAndSaved() throws Exception {
		MXP_Edit_Activity editor = Editing.open(MXP_Edit_Activity.class, Editing.fromHome(13));
		final CanvasView canvas = ((MainApplication) editor.getApplication()).controlView.getCanvasView();

		// 文字：点“文字”放上提示文字，点它在对话框中输入，再选颜色
		editor.findViewById(R.id.text_control).performClick();
		// Clicking the text tool puts a placeholder text mode first in the list.
		TextBitmapMode text = (TextBitmapMode) canvas.bitmapModes.get(0);
		// Tapping the text at the canvas centre opens the input dialog.
		touch(canvas, MotionEvent.ACTION_DOWN, canvas.width / 2f, canvas.height / 2f);
		touch(canvas, MotionEvent.ACTION_UP, canvas.width / 2f, canvas.height / 2f);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText)).setText("Hello");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("Hello", text.text);
		View textPanel = editor.findViewById(R.id.layout_textcontrol);
		((SeekBar) textPanel.findViewById(R.id.writing_seekbar_size)).setProgress(7);
		assertTrue(has(text.getBitmap(), Commons.colors.get(7)));
		textPanel.findViewById(R.id.img_ok).performClick();

		// 手写：在手写板上画一笔，点确定后成为画布上的一张图
		editor.findViewById(R.id.paint_control).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View paintPanel = editor.findViewById(R.id.layout_paintcontrol);
		((SeekBar) paintPanel.findViewById(R.id.color_seekbar_size)).setProgress(16);
		View handWrite = paintPanel.findViewById(R.id.handWrite);
		// A stroke from (10,10) to (60,10) with no ACTION_UP; confirming the panel ends it.
		touch(handWrite, MotionEvent.ACTION_DOWN, 10, 10);
		touch(handWrite, MotionEvent.ACTION_MOVE, 60, 10);
		// 手写板在绘制时把笔画画进自己的图里；Robolectric 不绘制屏幕，这里替屏幕画一帧
		handWrite.draw(new Canvas(Bitmap.createBitmap(handWrite.getWidth(), handWrite.getHeight(), Bitmap.Config.ARGB_8888)));
		// 以 0 尺寸测量（如放进滚动容器）再重新布局：不崩溃，笔画还在
		int zero = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		handWrite.measure(zero, zero);
		canvas.measure(zero, zero);
		editor.findViewById(R.id.canvasBackgroundView).measure(zero, zero);
		handWrite.requestLayout();
		// Moves the looper clock on by 100 ms so delayed posts from the relayout also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		paintPanel.findViewById(R.id.img_ok).performClick();
		// The handwriting becomes a second mode after the text.
		assertEquals(2, canvas.bitmapModes.size());
		assertTrue(has(((BitmapMode) canvas.bitmapModes.get(1)).getBitmap(), Commons.colors.get(16)));

		// 贴图：列表来自服务器，点第一枚印章，图片下载后放上画布，保存后在图中央
		editor.findViewById(R.id.seal_control).performClick();
		final RecyclerView seals = (RecyclerView) editor.findViewById(R.id.recyclerView);
		// The server list has three seals; the click waits until their cells exist.
		Editing.waitFor(() -> seals.getChildCount() == 3);
		seals.getChildAt(0).performClick();
		// The seal is added only after its image downloads, making three modes.
		Editing.waitFor(() -> canvas.bitmapModes.size() == 3);
		Editing.saveFromPrompt(editor);
		Bitmap saved = Editing.saved(Editing.awaitNext(editor, SuccessPrompActivity.class).getStringExtra("url"));
		// The seal is expected to be the colour found at the centre of the saved image.
		assertTrue(Editing.near(0xffd32f2f, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));

		// 印章格子复用：先绑定一张未下载的网络图，随即改绑本地图；网络图迟到后格子仍是本地图
		Item remote = new Item(null, StandIn.startServer() + "files/img/seal3.png");
		// is_local false marks this item as a network image; its URL is built from the string
		// startServer returns.
		remote.is_local = false;
		File local = Editing.photo(0xff2050c0, 40, 40);
		MyAdapter adapter = new MyAdapter(Arrays.asList(remote, new Item(local.getPath(), local.getPath())));
		// One holder is bound to the remote item and then at once to the local one, as a
		// RecyclerView does when it reuses a cell.
		MyViewHolder holder = adapter.onCreateViewHolder(seals, 0);
		adapter.onBindViewHolder(holder, 0);
		adapter.onBindViewHolder(holder, 1);
		final Bitmap[] late = new Bitmap[1];
		// Asks the shared ImageLoader for the same URL; this listener getting a bitmap marks the
		// moment the network image has arrived.
		ImageCacheManager.getInstance().getImageLoader().get(remote.goods_thumb, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				late[0] = response.getBitmap();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		Editing.waitFor(() -> late[0] != null);
		// Pixel (20, 20) is the centre of the 40x40 local photo; the cell must still show that
		// colour.
		assertTrue(Editing.near(0xff2050c0, ((BitmapDrawable) holder.iv.getDrawable()).getBitmap().getPixel(20, 20)));
	}

	@Test
	public void picturesMadeInOneLoopKeepTheirOwnImages() {
		// Five BitmapModes, each built from a 2x2 bitmap in its own colour in one loop; each must
		// still return its own colour afterwards.
		BitmapMode[] modes = new BitmapMode[5];
		for (int i = 0; i < modes.length; i++) {
			Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Commons.colors.get(i));
			modes[i] = new BitmapMode(bitmap);
		}
		for (int i = 0; i < modes.length; i++) {
			assertEquals(Commons.colors.get(i).intValue(), modes[i].getBitmap().getPixel(0, 0));
		}
	}

	/** 图中有接近 color 的像素 */
	private static boolean has(Bitmap bitmap, int color) {
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Pixels with alpha 200 or less are skipped, so faint or transparent edges do not
				// count as a match.
				if (Color.alpha(bitmap.getPixel(x, y)) > 200 && Editing.near(color, bitmap.getPixel(x, y))) {
					return true;
				}
			}
		}
		return false;
	}


	private static void touch(View canvas, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time equals event time; the event is recycled once dispatched, since dispatch does
		// not keep it here.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		canvas.dispatchTouchEvent(event);
		event.recycle();
	}
}
