/*
 * Handles the image tools of the editor: a picker window, gallery or camera selection through
 * LocalImageManager, undo and delete on the canvas view, and a brightness panel. Selected images
 * come back as a message on the Handler that this class installs in MainApplication. That handler
 * loads the file scaled to the canvas size, rotates it and adds it as a new layer. Brightness
 * changes go as differences to both the canvas view and the background layer.
 */
package com.galdaria.epson.edit_control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;

import com.galdaria.anima.AnimationController;
import com.galdaria.core.image.BitmapManager;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.MainApplication;
import com.galdaria.epson.dialog.SelectPictureWindow;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.view.canvas.BitmapMode;
import com.galdaria.epson.view.canvas.CanvasBackgroundView;
import com.galdaria.epson.view.canvas.CanvasView;

/**
 * 图片控制：从相册或相机添加图片、撤销、删除、亮度
 */
public class ImageControl implements OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private View brightnesscontrol;
	private CanvasView canvasView;
	private CanvasBackgroundView canvasBackgroundView;
	private SeekBar brightness_seekbar;
	private int brightness;// 亮度条当前进度
	private SelectPictureWindow selectPictureWindow;
	private LocalImageManager localImageManager;
	private View parentView;
	private Context context;

	public ImageControl(View parentView, Context context, CanvasView canvasView,
			CanvasBackgroundView canvasBackgroundView) {
		this.context = context;
		this.canvasView = canvasView;
		this.canvasBackgroundView = canvasBackgroundView;
		this.parentView = parentView;
		initView();
		initHandler();
	}

	private void initView() {
		brightnesscontrol = parentView.findViewById(R.id.layout_brightness);
		brightness_seekbar = (SeekBar) brightnesscontrol
				.findViewById(R.id.brightness_seekbar);
		brightness_seekbar.setOnSeekBarChangeListener(this);
		// Starts from the bar's initial progress, so the first change is measured from it rather
		// than from 0.
		brightness = brightness_seekbar.getProgress();
		selectPictureWindow = new SelectPictureWindow(context, this);
		localImageManager = new LocalImageManager(context);
	}

	/** 接收编辑页面转来的相册/相机图片（what=1001，数据 path、rotate） */
	private void initHandler() {
		MainApplication application = (MainApplication) context
				.getApplicationContext();
		// Replaces any handler set by an earlier instance, so only the most recently created
		// control receives images.
		application.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001) {
					String path = msg.getData().getString("path");
					if (!TextUtils.isEmpty(path)) {
						// Loads the photo subsampled so it is not much larger than the canvas
						// view's width and height, before any rotation.
						Bitmap bitmap = BitmapManager.compressImageFromFile(path,
								canvasView.width, canvasView.height);
						addImageBitamp(bitmap, msg.getData().getInt("rotate"));
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_control) {
			selectPictureWindow.showAtLocation(parentView, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (v.getId() == R.id.photo_album) {
			// The picker closes before the gallery or camera is started.
			selectPictureWindow.dismiss();
			localImageManager.getImage(LocalImageManager.FROM_GALLERY);
		} else if (v.getId() == R.id.camera) {
			selectPictureWindow.dismiss();
			localImageManager.getImage(LocalImageManager.FROM_CAMERA);
		} else if (v.getId() == R.id.undo_control) {
			canvasView.undo();
		} else if (v.getId() == R.id.delete_control) {
			canvasView.delete();
		} else if (v.getId() == R.id.brightness_control) {
			// When the brightness panel is showing, it slides out and the top control bar returns.
			// Otherwise any other panel in curentView is hidden at once, and the brightness panel
			// becomes curentView and slides in while the top bar slides out.
			if (brightnesscontrol.isShown()) {
				AnimationController.slideFadeOut(brightnesscontrol, 300, 100);
				AnimationController.slideFadeIn(
						parentView.findViewById(R.id.layout_top_control), 300, 50);
			} else {
				if (ControlView.curentView != null && ControlView.curentView.isShown()) {
					ControlView.curentView.setVisibility(View.GONE);
				}
				ControlView.curentView = brightnesscontrol;
				AnimationController.slideFadeIn(brightnesscontrol, 300, 100);
				AnimationController.slideFadeOut(
						parentView.findViewById(R.id.layout_top_control), 300, 50);
			}
		}
	}

	/**
	 * 添加图片到画布
	 * 
	 * @param bitmap
	 * @param rotate 照片的旋转角度，先转正再添加
	 */
	public void addImageBitamp(Bitmap bitmap, int rotate) {
		if (rotate != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			// A 90 or 270 degree rotation swaps width and height; e.g. 800x600 becomes 600x800.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		canvasView.addImageBitamp(new BitmapMode(bitmap));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 亮度按与上次进度的差值调整
		int change = progress - brightness;
		brightness = progress;
		canvasView.changeBrightness(change);
		canvasBackgroundView.changeBrightness(change);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
