/*
 * Drives a two-pass editor: the side-1 instance keeps its canvas in a static field and launches a
 * side-2 instance of the same class with R.string.hongbao_2 as its background template. On side 2,
 * the title button shows a progress dialog, and a worker thread renders the front with its asset
 * background and overlay and renders the back on its template. The thread then places the two side
 * by side, centres that strip on a white page and saves it as a JPEG before opening
 * SuccessPrompActivity.
 */
package com.galdaria.epson.activity.hongbao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.view.canvas.CanvasView;
import com.galdaria.epson.view.canvas.CanvasViewUtils;
import com.galdaria.utils.DeviceUtil;

public class Hongbao_EditActivity extends EditActivity implements Runnable {

	/**
	 * Set by the side-1 instance just before it launches side 2; saveImage on side 2 reads it.
	 */
	public static CanvasView zm_CanvasView = null;
	/**
	 * 1 for the front instance and 2 for the back, from the "index_side" extra.
	 */
	public int index_side = 1;

	@Override
	public void next_save_print(int rId) {
		super.next_save_print(rId);

		if (index_side == 1) {
			zm_CanvasView = controlView.getCanvasView();
			Intent intent = new Intent(context, Hongbao_EditActivity.class);
			intent.putExtra("modelType", MODEL_RES_DRAWABLE);
			// Sent under the B_Template key; initData reads it back and loads that asset as the
			// back canvas background.
			intent.putExtra(B_Template, R.string.hongbao_2);
			intent.putExtra("index_side", 2);
			intent.putExtra("titleText", "红包反面");
			startActivity(intent);
		} else {
			customProgressDialog.show();
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	private void saveImage() {
		Bitmap backgroundBitmap1 = BitmapUtil.getImageFromAssetsFile(this,
				getString(R.string.hongbao1_bg));
		Bitmap foregroundBitmap1 = BitmapUtil.getImageFromAssetsFile(this,
				getString(R.string.hongbao_2sy));
		Bitmap bitmap_zm = CanvasViewUtils.getCanvasBitmap(zm_CanvasView.width,
				zm_CanvasView.height, zm_CanvasView.bitmapModes,
				backgroundBitmap1, foregroundBitmap1, zm_CanvasView.drawWidth,
				zm_CanvasView.drawHeight);
		backgroundBitmap1.recycle();

		CanvasView canvasView = controlView.getCanvasView();
		Bitmap backgroundBitmap2 = BitmapUtil.getImageFromAssetsFile(this,
				getString(R.string.hongbao_2));

		Bitmap bitmap_fm = CanvasViewUtils.getCanvasBitmap(canvasView.width,
				canvasView.height, canvasView.bitmapModes, backgroundBitmap2,
				null, canvasView.drawWidth, canvasView.drawHeight);
		backgroundBitmap2.recycle();

		// The composite width adds the front width divided by 1.1011, e.g. 1000 + (int)908.18 =
		// 1908.
		int width = bitmap_zm.getWidth()
				+ (int) (bitmap_zm.getWidth() / 1.1011);
		int height = bitmap_zm.getHeight();

		Bitmap saveBitmap = Bitmap.createBitmap(width, height,
				Config.ARGB_8888);
		Canvas saveCanvas = new Canvas(saveBitmap);
		saveCanvas.drawColor(Color.WHITE);

		saveCanvas.drawBitmap(bitmap_zm, null,
				new Rect(0, 0, bitmap_zm.getWidth(), bitmap_zm.getHeight()),
				null);

		// The back is inset vertically by half the height difference: for height 1000, (int)(1000
		// - 900.82) = 99, halved to 49, so it fills (1000, 49, 1908, 951).
		saveCanvas.drawBitmap(
				bitmap_fm,
				null,
				new Rect(bitmap_zm.getWidth(), (int) (bitmap_zm.getHeight() - bitmap_zm.getHeight() / 1.1101) / 2,
						saveBitmap.getWidth(), saveBitmap.getHeight()
						- (int) (bitmap_zm.getHeight() - bitmap_zm.getHeight() / 1.1101) / 2), null);



		// The page is 21/20 of the composite height, and its width is 297/210 of that height, e.g.
		// a composite 1000 tall gives a page 1050 tall and 1485 wide.
		int h = saveBitmap.getHeight() * 21 / 20;
		int w = h * 297 / 210;
		Bitmap pageBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(pageBitmap);
		canvas.drawColor(Color.WHITE);
		
		saveCanvas.drawBitmap(
				bitmap_fm,
				null,
				new Rect(bitmap_zm.getWidth(), (int) (bitmap_zm.getHeight() - bitmap_zm.getHeight() / 1.1101) / 2,
						saveBitmap.getWidth(), saveBitmap.getHeight()
						- (int) (bitmap_zm.getHeight() - bitmap_zm.getHeight() / 1.1101) / 2), null);
		
		// Centres the composite on the page by halving the width and height differences.
		canvas.drawBitmap(saveBitmap, (canvas.getWidth() - saveBitmap.getWidth()) / 2,
				(canvas.getHeight() - saveBitmap.getHeight()) / 2, null);
		saveBitmap.recycle();

		// Uses the same "0_"-prefixed name as HK_Edit_Activity, which ImageBrowseActivity reads as
		// the paper size.
		String path = DeviceUtil.saveBitmap(this, pageBitmap, LocalImageManager.path,
				"0" + "_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", 0);
		intent_model.putExtra("url", path);
		startActivity(intent_model);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_next_save_print:
			if (index_side == 1) {
				next_save_print(f_Template);
			} else {
				super.onClick(view);
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Zero when the extra is absent, which skips the background load below.
		b_Template = getIntent().getIntExtra(B_Template, 0);
		index_side = getIntent().getIntExtra("index_side", 1);
		if (index_side == 1) {
			title_next_save_print.setText("下一步>");
		}
		if (index_side == 2 && zm_CanvasView == null) {
			// 进程重建后正面已不在，回到正面重新编辑
			finish();
		}
		controlView.setGapColor(0xffffff);
		if (b_Template != 0) {
			// The template id is a string resource whose value names an asset file.
			Bitmap backgroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
					getString(b_Template));
			controlView.setBackgroundBitmap(backgroundBitmap);
		}
	}

	@Override
	public void run() {
		// Runs on the thread started in next_save_print and sends what 0 to the inherited handler
		// when saving is done.
		saveImage();
		Message message = new Message();
		message.what = 0;
		mHandler.sendMessage(message);
	}

	@Override
	protected void DestroyCache() {
		// Only the front instance runs the base cache cleanup; the back instance leaves it alone.
		if (index_side == 1) {
			super.DestroyCache();
		}
	}
}
