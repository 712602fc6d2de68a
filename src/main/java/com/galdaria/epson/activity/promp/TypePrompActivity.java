/*
 * Shows a choice between a die-cut template print and a plain print, then composes the user's
 * design into a JPEG on a background thread and opens SuccessPrompActivity with the saved path.
 * Each button loads a foreground overlay from assets into foregroundBitmap, records the mode in
 * curent_model, shows the progress dialog and starts a thread on this Runnable. run then calls
 * saveImage, which branches on the index extra: index 0 draws a printed tip, index 4 builds a
 * sticker sheet, index 11 stacks two canvases, and other indexes except 3 save the shared canvas
 * without navigating.
 */
package com.galdaria.epson.activity.promp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.MainApplication;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.sz.ShanZi_EditActivity;
import com.galdaria.epson.dialog.CustomProgressDialog;
import com.galdaria.epson.manager.ScreenManager;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.view.canvas.CanvasView;
import com.galdaria.epson.view.canvas.CanvasViewUtils;
import com.galdaria.utils.DeviceUtil;

public class TypePrompActivity extends BaseActivity implements
		Runnable {

	public static int TYPE_MODEL = 0;
	public static int TYPE_NO_MODEL = 1;

	/**
	 * Mode codes held in curent_model. saveImage, saveImageSJk and saveImageMp compare against
	 * these two values, not against TYPE_MODEL or TYPE_NO_MODEL.
	 */
	private static int model = 1001;
	private static int no_model = 1002;

	private String modelIdassert;
	private String modelIdassert2;

	private int paperSize;

	/**
	 * Set in onClick and read by run on the worker thread. It keeps its previous value, initially
	 * null, when the matching asset extra is empty.
	 */
	private Bitmap foregroundBitmap;
	/**
	 * Product type from the index extra; it selects the branch taken in saveImage.
	 */
	private int index = 0;
	private int curent_model = model;

	@Override
	public void initView() {
		setContentView(R.layout.activity_type_promp);
		index = getIntent().getIntExtra("index", 0);
		modelIdassert = getIntent().getStringExtra("modelIdassert");
		modelIdassert2 = getIntent().getStringExtra("modelIdassert2");
		// paperSize becomes the file-name prefix in saveImageSJk and is passed on to
		// SuccessPrompActivity.
		paperSize = getIntent().getIntExtra("paperSize", 0);
	}

	@Override
	public void initTitle() {

	}

	@Override
	public void initData() {
		customProgressDialog = new CustomProgressDialog(context, "正在保存请稍等....");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.linearLayout_back_home:
			finish();
			// Closes this screen and every other one except the main activity, returning the user
			// to the home screen.
			ScreenManager.getScreenManager().finishAllActivityExceptMainActivity();
			break;
		case R.id.button_model:
			// The template button loads modelIdassert2, while the plain button below loads
			// modelIdassert.
			if (!TextUtils.isEmpty(modelIdassert2)) {
				foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
						modelIdassert2);
			}
			curent_model = model;
			customProgressDialog.show();
			// run reads foregroundBitmap and curent_model, so both must be set before the thread
			// starts.
			Thread thread = new Thread(this);
			thread.start();

			break;
		case R.id.button_no_model:
			if (!TextUtils.isEmpty(modelIdassert)) {
				foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
						modelIdassert);
			}
			curent_model = no_model;
			customProgressDialog.show();
			Thread thread2 = new Thread(this);
			thread2.start();

			break;
		default:
			break;
		}

	}

	/**
	 * Renders the output for the current product type, saves it and, for indexes 0, 4 and 11,
	 * starts SuccessPrompActivity from the helper it calls. backgroundBitmap arrives as null from
	 * run.
	 */
	private void saveImage(Bitmap backgroundBitmap, Bitmap foreground, int model_type) {
		Bitmap canvasBitmap = null;
		CanvasView canvasView = null;
		switch (index) {
		case 0:// 手机壳
			MainApplication mainApplication0 = (MainApplication) getApplication();
			canvasView = mainApplication0.controlView.getCanvasView();
			saveImageSJk(backgroundBitmap, foreground, model_type);
			break;
		case 3:

			break;
		case 4:// 贴纸
			String tieZhiModePath = getIntent().getStringExtra("tieZhiModePath");
			// Without a template path, the sticker tile is rendered from the shared canvas with no
			// background or foreground. With a path, saveImageMp draws the template file instead
			// and needs no tile.
			if (TextUtils.isEmpty(tieZhiModePath)) {
				MainApplication mainApplication = (MainApplication) getApplication();
				canvasView = mainApplication.controlView.getCanvasView();
				Bitmap canvasBitmap2 = CanvasViewUtils.getCanvasBitmap(
						canvasView.width, canvasView.height,
						canvasView.bitmapModes, null, null,
						canvasView.drawWidth, canvasView.drawHeight);
				saveImageMp(canvasBitmap2, foreground, model_type);
			} else {
				saveImageMp(null, foreground, model_type);
			}
			break;
		case 11:

			MainApplication mainApplication1 = (MainApplication) getApplication();
			// Each branch renders ShanZi_EditActivity's static front (zm) and back (fm) canvases
			// with the foreground and no background, then passes both to saveImageSz to be
			// stacked.
			if (model_type == model) {
				Bitmap frontBitmap = CanvasViewUtils
						.getCanvasBitmap(
								ShanZi_EditActivity.zm_CanvasView.width,
								ShanZi_EditActivity.zm_CanvasView.height,
								ShanZi_EditActivity.zm_CanvasView.bitmapModes,
								null, foreground,
								ShanZi_EditActivity.zm_CanvasView.drawWidth,
								ShanZi_EditActivity.zm_CanvasView.drawHeight);
				Bitmap backBitmap = CanvasViewUtils
						.getCanvasBitmap(
								ShanZi_EditActivity.fm_CanvasView.width,
								ShanZi_EditActivity.fm_CanvasView.height,
								ShanZi_EditActivity.fm_CanvasView.bitmapModes,
								null, foreground,
								ShanZi_EditActivity.fm_CanvasView.drawWidth,
								ShanZi_EditActivity.fm_CanvasView.drawHeight);
				saveImageSz(frontBitmap, backBitmap);
			} else {
				Bitmap frontBitmap = CanvasViewUtils
						.getCanvasBitmap(
								ShanZi_EditActivity.zm_CanvasView.width,
								ShanZi_EditActivity.zm_CanvasView.height,
								ShanZi_EditActivity.zm_CanvasView.bitmapModes,
								null, foreground,
								ShanZi_EditActivity.zm_CanvasView.drawWidth,
								ShanZi_EditActivity.zm_CanvasView.drawHeight);
				Bitmap backBitmap = CanvasViewUtils
						.getCanvasBitmap(
								ShanZi_EditActivity.fm_CanvasView.width,
								ShanZi_EditActivity.fm_CanvasView.height,
								ShanZi_EditActivity.fm_CanvasView.bitmapModes,
								null, foreground,
								ShanZi_EditActivity.fm_CanvasView.drawWidth,
								ShanZi_EditActivity.fm_CanvasView.drawHeight);
				saveImageSz(frontBitmap, backBitmap);
			}

			break;

		default:
			break;
		}

		// Remaining indexes save the shared canvas under a name prefixed with 0_ and start no
		// activity. Index 3 matches neither this test nor any case above, so it saves nothing.
		if (index != 0 && index != 3 && index != 4 && index != 11) {// 其余类型保存
			canvasView = ((MainApplication) getApplication()).controlView
					.getCanvasView();
			canvasBitmap = CanvasViewUtils.getCanvasBitmap(canvasView.width,
					canvasView.height, canvasView.bitmapModes, backgroundBitmap,
					foreground, canvasView.drawWidth, canvasView.drawHeight);

			DeviceUtil.saveBitmap(this, canvasBitmap,
					LocalImageManager.path, "0_" + System.currentTimeMillis()
							+ ".jpg", Bitmap.CompressFormat.JPEG);
		}
	}

	/**
	 * Draws a fitting and printing tip onto the rendered phone-case image, saves it as a JPEG
	 * named after paperSize and opens the success screen.
	 */
	private void saveImageSJk(Bitmap backgroundBitmap, Bitmap foreground, int model_type) {
		int f_Template = getIntent().getIntExtra(EditActivity.F_Template, 0);
		StringBuffer tip = new StringBuffer("本图形适用手机机型:");

		// Each known template appends the phone model, then the paper and cutting instructions for
		// the current mode. An unknown or missing F_Template (default 0) leaves only the heading
		// line.
		switch (f_Template) {
		case R.string.ke_iphone4_model:
			tip.append("iphone4/4s\n");
			if (model_type == no_model) {
				tip.append("请使用6寸照片纸，选择有边距打印\n请沿黑色裁切线内侧剪下图案");
			} else if (model_type == model) {
				tip.append("请使用带模切压痕的6寸照片纸，选择有边距打印\n请沿模切线撕下图型");
			}
			break;
		case R.string.ke_iphone5_model:
			tip.append("iphone5/5s\n");
			if (model_type == no_model) {
				tip.append("请使用6寸照片纸，选择有边距打印\n请沿黑色裁切线内侧剪下图案");
			} else if (model_type == model) {
				tip.append("请使用带模切压痕的6寸照片纸，选择有边距打印\n请沿模切线撕下图型");
			}
			break;
		case R.string.ke_iphone6_model:
			tip.append("iphone6/6s\n");
			if (model_type == no_model) {
				tip.append("请使用6寸照片纸，选择有边距打印\n请沿黑色裁切线内侧\n剪下图案");
			} else if (model_type == model) {
				tip.append("请使用带模切压痕的6寸照片纸，选择有边距打印\n请沿模切线\n撕下图型");
			}
			break;
		case R.string.ke_iphone6plus_model:
			tip.append("iphone6/6s plus\n");
			if (model_type == no_model) {
				tip.append("请使用7寸照片纸，选择有边距打印\n请沿黑色裁切线内侧\n剪下图案");
			} else if (model_type == model) {
				tip.append("请使用带模切压痕的7寸照片纸，选择有边距打印\n请沿模切线\n撕下图型");
			}
			break;
		case R.string.ke_sansung_s5_model:
			tip.append("\n三星S5\n");
			if (model_type == no_model) {
				tip.append("请使用6寸照片纸，\n选择有边距打印\n请沿黑色裁切线\n内侧剪下图案");
			} else if (model_type == model) {
				tip.append("请使用带模切压痕的6寸照片纸，\n选择有边距打印\n请沿模切线\n撕下图型");
			}
			break;
		case R.string.ke_sansung_s6_model:
			tip.append("三星S6\n");
			if (model_type == no_model) {
				tip.append("请使用6寸照片纸，\n选择有边距打印\n请沿黑色裁切线\n内侧剪下图案");
			} else if (model_type == model) {
				tip.append("请使用带模切压痕的6寸照片纸，\n选择有边距打印\n请沿模切线撕下图型");
			}
			break;
		case R.string.ke_xiaomi4_model:
			tip.append("小米4\n");
			if (model_type == no_model) {
				tip.append("请使用6寸照片纸，\n选择有边距打印\n请沿黑色裁切线\n内侧剪下图案");
			} else if (model_type == model) {
				tip.append("请使用带模切压痕的6寸照片纸，\n选择有边距打印\n请沿模切线撕下图型");
			}
			break;
		default:
			break;
		}

		CanvasView canvasView = ((MainApplication) getApplication()).controlView
				.getCanvasView();
		Bitmap canvasBitmap = CanvasViewUtils.getCanvasBitmap(
				canvasView.width, canvasView.height, canvasView.bitmapModes,
				backgroundBitmap, foreground, canvasView.drawWidth,
				canvasView.drawHeight);
		Canvas canvas = new Canvas(canvasBitmap);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);

		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		textPaint.setTypeface(font);
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xff050505);
		textPaint.setTextSize(28f);

		// Wraps the tip to the full bitmap width at 28 px. The translate below insets the text 5
		// px from the top-left corner, drawing it over the image itself.
		StaticLayout myStaticLayout = new StaticLayout(tip, textPaint,
				canvasBitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
				true);

		canvas.translate(5, 5);
		myStaticLayout.draw(canvas);

		// The name is paperSize, an underscore and the current milliseconds, for example 2_
		// followed by the timestamp when paperSize is 2.
		String path = DeviceUtil.saveBitmap(this, canvasBitmap,
				LocalImageManager.path,
				paperSize + "_" + System.currentTimeMillis() + ".jpg",
				Bitmap.CompressFormat.JPEG);

		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", paperSize);
		intent_model.putExtra("url", path);
		startActivity(intent_model);
	}

	/**
	 * Stacks the front above the back on a white sheet that is as wide as the front and twice its
	 * height. For a 600x400 front, the result is 600x800, and the back is stretched into rows 400
	 * to 800 even if its own size differs.
	 */
	private void saveImageSz(Bitmap frontBitmap, Bitmap backBitmap) {
		Bitmap bitmap = Bitmap.createBitmap(frontBitmap.getWidth(),
				frontBitmap.getHeight() * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(frontBitmap, null, new RectF(0, 0, frontBitmap.getWidth(),
				frontBitmap.getHeight()), null);
		canvas.drawBitmap(
				backBitmap,
				null,
				new RectF(0, frontBitmap.getHeight(), frontBitmap.getWidth(), frontBitmap
						.getHeight() * 2), null);

		// The asset overlay is stretched across both halves at once, so it covers the whole
		// front-over-back sheet.
		Bitmap foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
				getString(R.string.shangzi_m));
		canvas.drawBitmap(foregroundBitmap, null, new Rect(0, 0,
				bitmap.getWidth(), bitmap.getHeight()), null);

		String path = DeviceUtil.saveBitmap(this, bitmap,
				LocalImageManager.path, "0_" + System.currentTimeMillis()
						+ ".jpg", Bitmap.CompressFormat.JPEG);
		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", 0);
		intent_model.putExtra("url", path);
		startActivity(intent_model);
	}

	/**
	 * Builds the sticker sheet, either from the template file at tieZhiModePath or by tiling
	 * smallBitmap, then adds the overlays, saves it and opens the success screen.
	 */
	private void saveImageMp(Bitmap smallBitmap, Bitmap foreground,
			int model_type) {
		String tieZhiModePath = getIntent().getStringExtra("tieZhiModePath");
		Bitmap canvasBitmap = null;
		Canvas canvas = null;
		if (!TextUtils.isEmpty(tieZhiModePath)) {
			Bitmap tieZhiModebitmap = BitmapUtil.getImageFromSdFile(context,
					tieZhiModePath);
			// Copies the decoded file into a new ARGB_8888 bitmap because a Canvas needs a mutable
			// bitmap. The source is then recycled, since only the copy is used.
			canvasBitmap = Bitmap.createBitmap(tieZhiModebitmap.getWidth(),
					tieZhiModebitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(canvasBitmap);
			canvas.drawBitmap(tieZhiModebitmap, 0, 0, null);
			tieZhiModebitmap.recycle();
		} else {
			// Tile the small image 2 x 5 on the sheet
			int width = 3264;
			int height = 4656;
			float w = 2892.0F;
			float h = 4344.0F;
			float samllImg_w = w / 2;
			float samllImg_h = h / 5;
			canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(canvasBitmap);
			canvas.drawColor(Color.WHITE);
			for (int i = 0; i < 5; i++) {
				int x = (int) ((width - w) / 2.0F);
				int y = (int) ((height - h) / 2.0F);
				for (int j = 0; j < 2; j++) {
					canvas.drawBitmap(smallBitmap, null, new RectF(x + j
							* samllImg_w, y + i * samllImg_h, x + (j + 1)
							* samllImg_w, y + (i + 1) * samllImg_h), null);

				}
			}
		}
		// The mode-specific overlay is drawn only in plain mode. The template mode gets only the
		// fixed overlay that follows.
		if (model_type == no_model && foreground != null) {
			canvas.drawBitmap(foreground, null, new RectF(0, 0, canvasBitmap
					.getWidth(), canvasBitmap.getHeight()), null);
		}
		// This asset overlay is drawn in both modes, stretched over the whole sheet after any
		// other layer.
		Bitmap foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
				getString(R.string.image_sA4));
		canvas.drawBitmap(foregroundBitmap, null, new RectF(0, 0, canvasBitmap
				.getWidth(), canvasBitmap.getHeight()), null);

		String path = DeviceUtil.saveBitmap(this, canvasBitmap,
				LocalImageManager.path, "0_" + System.currentTimeMillis()
						+ ".jpg", Bitmap.CompressFormat.JPEG);
		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", paperSize);
		intent_model.putExtra("url", path);
		// A non-zero Edit_Type is forwarded, and the success screen is started for a result with
		// request code 1002, so onActivityResult can react when it closes.
		if (getIntent().getIntExtra("Edit_Type", 0) != 0) {
			intent_model.putExtra("Edit_Type", getIntent().getIntExtra(
					"Edit_Type", 0));
			startActivityForResult(intent_model, 1002);
		} else {
			startActivity(intent_model);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-zero request that returns result code 1002 makes this screen set the same result
		// and go back, passing the code on to whichever screen started it.
		if (requestCode != 0) {
			switch (resultCode) {
			case 1002:
				setResult(resultCode);
				onBackPressed();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void run() {
		// Passes a null background, so only the canvas content and the foreground reach the
		// output. After saving, and after any navigation the save started, run sends mHandler a
		// message whose what is 0.
		saveImage(null, foregroundBitmap, curent_model);
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}
}
