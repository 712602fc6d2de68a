/*
 * Runs a two-sided greeting-card editor: one instance edits the front (side 1), then a second
 * instance of the same class edits the back (side 2). Side 1 stores its canvas in a static field
 * before launching side 2, so side 2 can reach both canvases. Side 2 composes them with an asset
 * overlay into one bitmap on a worker thread, saves it as a JPEG and opens SuccessPrompActivity
 * with the saved path.
 */
package com.galdaria.epson.activity.heka;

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

public class HK_Edit_Activity extends EditActivity implements Runnable {

	/**
	 * 1 for the front instance and 2 for the back; read from the "index_side" extra, defaulting to
	 * 1.
	 */
	private int index_side;
	/**
	 * Front canvas handed from the side-1 instance to the side-2 instance; it must be set before
	 * side 2 runs saveImage, which dereferences it.
	 */
	public static CanvasView zm_CanvasView;
	/**
	 * Size of one card face in pixels; the composite doubles one dimension.
	 */
	public static float width = 2892.0F;
	public static float height = 2062.5F;

	@Override
	public void next_save_print(int rId) {
		super.next_save_print(rId);

		if (index_side == 1) {
			zm_CanvasView = controlView.getCanvasView();
			Intent intent = new Intent(context, HK_Edit_Activity.class);
			intent.putExtra("modelType", MODEL_RES_SIZE);
			// A vertical card passes the face size swapped, 2062.5 x 2892, to the back-side
			// editor.
			if (vertical) {
				intent.putExtra("width", height);
				intent.putExtra("height", width);
			} else {
				intent.putExtra("width", width);
				intent.putExtra("height", height);
			}
			intent.putExtra("vertical", vertical);
			intent.putExtra("index_side", 2);
			intent.putExtra("titleText", "贺卡反面");
			startActivity(intent);
		} else {
			customProgressDialog.show();
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	public void initData() {
		super.initData();
		index_side = getIntent().getIntExtra("index_side", 1);
		if (index_side == 1) {
			title_next_save_print.setText("下一步>");
		}
		vertical = getIntent().getBooleanExtra("vertical", false);
		if (index_side == 2 && zm_CanvasView == null) {
			// 进程重建后正面已不在，回到正面重新编辑
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_next_save_print:
			// On the front, the title button starts the hand-off to the back with f_Template; on
			// the back, the base class handles it.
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
	public void run() {
		// Runs on the thread started in next_save_print and signals the inherited handler with
		// what 0 once the result screen has been launched.
		saveImage();
		Message message = new Message();
		message.what = 0;
		mHandler.sendMessage(message);
	}

	private void saveImage() {
		Bitmap bitmap_zm = CanvasViewUtils.getCanvasBitmap(zm_CanvasView.width,
				zm_CanvasView.height, zm_CanvasView.bitmapModes, null, null,
				zm_CanvasView.drawWidth, zm_CanvasView.drawHeight);

		CanvasView canvasView = controlView.getCanvasView();

		Bitmap bitmap_fm = CanvasViewUtils.getCanvasBitmap(canvasView.width,
				canvasView.height, canvasView.bitmapModes, null, null,
				canvasView.drawWidth, canvasView.drawHeight);
		
		Bitmap saveBitmap;
		if (vertical) {
			// Side by side: (int)(2062.5 * 2) = 4125 wide and 2892 tall; the back fills x 0..2062
			// and the front x 2062..4125, so truncation makes the front half one pixel wider.
			saveBitmap = Bitmap.createBitmap((int) (height * 2),
					(int) width, Config.ARGB_8888);
			Canvas saveCanvas = new Canvas(saveBitmap);
			saveCanvas.drawColor(Color.WHITE);
			saveCanvas.drawBitmap(bitmap_zm, null, new Rect((int) height, 0, (int) (height * 2), (int) width),
					null);
			saveCanvas.drawBitmap(bitmap_fm, null, new Rect(0, 0, (int) height, (int) width), null); 

			Bitmap foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
					getString(R.string.image_hA4));
			saveCanvas.drawBitmap(foregroundBitmap, null,
					new Rect(0, 0, saveBitmap.getWidth(), saveBitmap.getHeight()),
					null);
			foregroundBitmap.recycle();

		}else {
			// Stacked: 2892 wide and 4125 tall, with the front in the lower half at y 2062..4125.
			saveBitmap = Bitmap.createBitmap((int) width,
					(int) (height * 2), Config.ARGB_8888);
			Canvas saveCanvas = new Canvas(saveBitmap);
			saveCanvas.drawColor(Color.WHITE);
			saveCanvas.drawBitmap(bitmap_zm, null, new Rect(0, (int) height, (int) width, (int) (height * 2)),
					null);
			saveCanvas.save();
			// Rotating 180 degrees about the centre (1446, 2062) maps the lower-half rect onto y
			// 0..2062, so the back lands upside down in the upper half.
			saveCanvas.rotate(180, saveBitmap.getWidth() / 2, saveBitmap.getHeight() / 2);
			saveCanvas.drawBitmap(bitmap_fm, null, new Rect(0, (int) height, (int) width, (int) (height * 2)), null); 
			saveCanvas.restore();
	
			Bitmap foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
					getString(R.string.image_sA4));
			saveCanvas.drawBitmap(foregroundBitmap, null,
					new Rect(0, 0, saveBitmap.getWidth(), saveBitmap.getHeight()),
					null);
			foregroundBitmap.recycle();
		}

		// The "0_" prefix is what ImageBrowseActivity parses as the paper size when printing.
		String path = DeviceUtil.saveBitmap(this, saveBitmap,
				LocalImageManager.path, "0" + "_"
						+ System.currentTimeMillis() + ".jpg",
				Bitmap.CompressFormat.JPEG);
		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", 0);
		intent_model.putExtra("url", path);
		startActivity(intent_model);

	}

	@Override
	protected void DestroyCache() {
		// Only the front instance runs the base cache cleanup; the back instance leaves it alone.
		if (index_side == 1) {
			super.DestroyCache();
		}
	}
}
