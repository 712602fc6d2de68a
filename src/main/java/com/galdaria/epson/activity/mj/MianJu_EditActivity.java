/*
 * Lets the user colour a mask built from image files in a folder and save the result. initData
 * reads the folder path from the "mjpath" extra, sets the edit foreground, and loads the numbered
 * mask images on a background thread into mjBitmapModes and the canvas background view, then posts
 * what=0 to mHandler. next_save_print runs saveImage on another thread through run(). saveImage
 * writes two JPEGs: the composed canvas, and a strap image tinted with the first mask's colour. It
 * then starts SuccessPrompActivity with both paths.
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
import android.text.TextUtils;
import android.view.View;

import com.galdaria.core.image.BitmapManager;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.dialog.CustomProgressDialog;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.view.canvas.CanvasViewUtils;
import com.galdaria.epson.view.canvas.MJBitmapMode;
import com.galdaria.utils.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MianJu_EditActivity extends EditActivity implements Runnable {

	private int modelIdassert, modelIdassert2, paperSize;
	/**
	 * Folder holding the mask PNGs; both foreground images are also read from it.
	 */
	private String mjpath;
	/**
	 * Filled by the loader thread in initData and read by saveImage on the save thread. Index 0
	 * supplies the strap tint, so saving needs at least one mask loaded.
	 */
	List<MJBitmapMode> mjBitmapModes = new ArrayList<MJBitmapMode>();

	@Override
	public void next_save_print(int rId) {
		// The dialog shows at once and the saving runs on a new thread whose body is run() below,
		// so the UI thread is not blocked.
		customProgressDialog.show();
		customProgressDialog.setText("正在保存请稍等....");
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void initData() {
		titleText = getIntent().getStringExtra("titleText");
		customProgressDialog = new CustomProgressDialog(context, "正在保存请稍等....");
		title_name.setText(titleText);
		title_next_save_print.setText("保存/打印>");
		mjpath = getIntent().getStringExtra("mjpath");
		// mask_edit_fb.png is the foreground while editing; saveImage composes with mask_fb.png
		// instead.
		if (!TextUtils.isEmpty(mjpath)) {
			Bitmap foregroundBitmap = BitmapUtil.getImageFromSdFile(context, mjpath + "/mask_edit_fb.png");
			controlView.setForegroundBitmap(foregroundBitmap);
		}
		customProgressDialog.show();
		customProgressDialog.setText("正在加载请稍等...");
		new Thread() {
			@Override
			public void run() {
				File file = new File(mjpath);
				// The entry count only decides how many masks load: with N entries, mask1.png to
				// mask(N-2).png are read, e.g. 5 entries give mask1..mask3. files[i] is used only
				// for its parent folder, so the listing order does not matter.
				File[] files = file.listFiles();
				// Load mask1..maskN; the first mask also carries its sampled pixel colour
				for (int i = 1; i <= files.length - 2; i++) {
					if (i == 1) {
						Bitmap bitmap = BitmapUtil.getImageFromSdFile(context, files[i].getParent() + "/mask" + i + ".png");
						// A small copy, decoded with 100 by 100 limits, supplies the colour value
						// stored with the first mask and is recycled once read; the full-size
						// bitmap is kept.
						Bitmap sampleBitmap = BitmapManager.compressImageFromFile(files[i].getParent() + "/mask" + i + ".png",100,100);
						int pixel = BitmapManager.getPixel(sampleBitmap);
						mjBitmapModes.add(new MJBitmapMode(bitmap, pixel));
						sampleBitmap.recycle();
					} else {
						mjBitmapModes.add(new MJBitmapMode(BitmapUtil.getImageFromSdFile(context, files[i].getParent() + "/mask" + i + ".png")));
					}
				}
				// The masks reach the background view only after the whole loop, and then what=0
				// is posted to mHandler.
				controlView.canvasBackgroundView.addMJBitmapModes(mjBitmapModes);
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		}.start();
		findViewById(R.id.layout_changeRGB).setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the strap image on a canvas the size of dai_02.png. The canvas is filled with
	 * changeColor made fully opaque (e.g. 0x80FF0000 becomes 0xFFFF0000), then dai_01.png and
	 * dai_02.png are drawn over it, each stretched to the full canvas. Both asset bitmaps are
	 * recycled here, and the caller owns the returned bitmap.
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
		// The filter clears no flags and turns on anti-aliasing and bitmap filtering for every
		// draw on this canvas.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the background view each time the screen comes back to the front, such as after
		// the success screen.
		controlView.canvasBackgroundView.postInvalidate();
	}

	@Override
	public void run() {
		// Runs on the thread started in next_save_print. what=0 is sent only after both files are
		// written and the success screen is started.
		saveImage();
		Message message = new Message();
		message.what = 0;
		mHandler.sendMessage(message);
	}

	private void saveImage() {
		Bitmap foregroundBitmap = BitmapUtil.getImageFromSdFile(context, mjpath + "/mask_fb.png");
		// The picture is composed at the canvas view's size from its bitmap modes, the loaded
		// masks and mask_fb.png.
		Bitmap bitmap = CanvasViewUtils.getCanvasBitmap(controlView.getCanvasView().width, controlView.getCanvasView().height, controlView.getCanvasView().bitmapModes, mjBitmapModes, null, foregroundBitmap, controlView.getCanvasView().drawWidth,
				controlView.getCanvasView().drawHeight);
		String path = DeviceUtil.saveBitmap(this, bitmap, LocalImageManager.path, "0_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
		// The second file is the strap tinted with the first mask's current colour.
		String path2 = DeviceUtil.saveBitmap(this, creatBdBitmap(mjBitmapModes.get(0).currentRGB), LocalImageManager.path, "0_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", 0);
		intent_model.putExtra("url", path);
		intent_model.putExtra("url2", path2);
		this.startActivity(intent_model);
	}

}
