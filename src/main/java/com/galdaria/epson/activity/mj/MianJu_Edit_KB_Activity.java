/*
 * Saves a mask drawn on the blank DIY template, with no mask folder involved. next_save_print sets
 * the resource id of the foreground asset and starts run() on a worker thread. saveImage composes
 * the canvas with that foreground and writes it as a JPEG. It also writes a black strap image and
 * opens SuccessPrompActivity with both paths, after which run() posts what=0 to mHandler.
 */
package com.galdaria.epson.activity.mj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Message;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.view.canvas.CanvasViewUtils;
import com.galdaria.utils.DeviceUtil;

public class MianJu_Edit_KB_Activity extends EditActivity implements Runnable {

	/**
	 * String resource id whose value is the asset path of the saving foreground. It stays 0 until
	 * next_save_print sets it.
	 */
	private int modelIdassert;

	@Override
	public void next_save_print(int rId) {
		super.next_save_print(rId);
		// Must be set before the thread starts, because saveImage reads it through getString.
		modelIdassert = R.string.mianju_kb;
		customProgressDialog.show();
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void initData() {
		// Adds nothing to the base setup; no masks are loaded here.
		super.initData();
	}

	@Override
	public void run() {
		saveImage();
		Message message = new Message();
		message.what = 0;
		mHandler.sendMessage(message);
	}

	private void saveImage() {
		Bitmap foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this, getString(modelIdassert));
		// No mask list is passed, only the canvas view's bitmap modes and the foreground.
		Bitmap bitmap = CanvasViewUtils.getCanvasBitmap(controlView.getCanvasView().width, controlView.getCanvasView().height, controlView.getCanvasView().bitmapModes, null, foregroundBitmap, controlView.getCanvasView().drawWidth,
				controlView.getCanvasView().drawHeight);
		String path = DeviceUtil.saveBitmap(this, bitmap, LocalImageManager.path, "0_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", 0);
		// Colour 0 has zero red, green and blue, so the strap is filled opaque black before the
		// two strap assets are drawn.
		Bitmap bdBitmap = creatBdBitmap(0);
		String path2 = DeviceUtil.saveBitmap(this, bdBitmap, LocalImageManager.path, "0_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
		intent_model.putExtra("url", path);
		intent_model.putExtra("url2", path2);
		this.startActivity(intent_model);
	}

	/**
	 * Fills a canvas the size of dai_02.png with the opaque colour, draws dai_01.png and
	 * dai_02.png stretched over it, and recycles both sources.
	 */
	public Bitmap creatBdBitmap(int changeColor) {// 背带模特制作
		Bitmap bitmapMode_Bd = BitmapUtil.getImageFromAssetsFile(this, "mj/dai_01.png");
		Bitmap bitmapMode_Bd2 = BitmapUtil.getImageFromAssetsFile(this, "mj/dai_02.png");
		Bitmap buffBitmap = Bitmap.createBitmap(bitmapMode_Bd2.getWidth(), bitmapMode_Bd2.getHeight(), Bitmap.Config.ARGB_8888);
		Paint myPaint = new Paint();

		myPaint.setAntiAlias(true);
		myPaint.setFilterBitmap(true);
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setDither(true);
		PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Canvas buffCanvas = new Canvas(buffBitmap);
		buffCanvas.drawColor(Color.argb(255, Color.red(changeColor), Color.green(changeColor), Color.blue(changeColor)));
		buffCanvas.setDrawFilter(drawFilter);
		buffCanvas.drawBitmap(bitmapMode_Bd, null, new Rect(0, 0, buffBitmap.getWidth(), buffBitmap.getHeight()), myPaint);
		buffCanvas.drawBitmap(bitmapMode_Bd2, null, new Rect(0, 0, buffBitmap.getWidth(), buffBitmap.getHeight()), myPaint);
		bitmapMode_Bd.recycle();
		bitmapMode_Bd2.recycle();
		return buffBitmap;
	}

}
