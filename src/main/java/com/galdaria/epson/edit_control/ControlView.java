/*
 * Editing widget that inflates three stacked canvas layers (background, editable layer and
 * foreground template) and the bottom tool panels, then wires each tool button to a control object
 * that works on the canvas view. The foreground and background setters copy the image size into
 * the canvas view's drawWidth and drawHeight, so the setter called last decides the size. The
 * static curentView is shared by the tool panels, so opening one panel hides another. onDestroy
 * clears curentView and the shared action list, which would otherwise outlive the screen.
 */
package com.galdaria.epson.edit_control;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.galdaria.epson.bean.ActionList;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.view.canvas.CanvasBackgroundView;
import com.galdaria.epson.view.canvas.CanvasForegroundView;
import com.galdaria.epson.view.canvas.CanvasView;
import com.galdaria.utils.Commons;

/**
 * 编辑控件：背景、图层、前景三层画布和底部的各个工具面板
 */
public class ControlView extends RelativeLayout {
	/** 当前显示的面板（微调、贴图、亮度之间互相切换） */
	public static View curentView;

	public CanvasBackgroundView canvasBackgroundView;
	private CanvasView canvasView;
	private CanvasForegroundView canvasForegroundView;

	public ImageControl imageControl;
	private PaintControl paintControl;
	private TextControl textControl;
	private WtControl wtControl;
	private SealControl sealControl;

	public ControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.control_view, this);
		initView(context);
	}

	private void initView(Context context) {
		canvasBackgroundView = (CanvasBackgroundView) findViewById(R.id.canvasBackgroundView);
		canvasView = (CanvasView) findViewById(R.id.canvasView);
		canvasForegroundView = (CanvasForegroundView) findViewById(R.id.canvasForegroundView);
		canvasView.setCanvasBackgroundView(canvasBackgroundView);

		// 印章列表
		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setId(R.id.recyclerView);
		((ViewGroup) findViewById(R.id.layout_sealcontrol)).addView(recyclerView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		imageControl = new ImageControl(this, context, canvasView, canvasBackgroundView);
		paintControl = new PaintControl(this, context, canvasView);
		textControl = new TextControl(this, context, canvasView);
		wtControl = new WtControl(this, context, canvasView);
		sealControl = new SealControl(this, context, canvasView);

		// One image control handles four buttons (add image, undo, delete, brightness) and tells
		// them apart by view id in its onClick.
		findViewById(R.id.image_control).setOnClickListener(imageControl);
		findViewById(R.id.undo_control).setOnClickListener(imageControl);
		findViewById(R.id.delete_control).setOnClickListener(imageControl);
		findViewById(R.id.brightness_control).setOnClickListener(imageControl);
		findViewById(R.id.paint_control).setOnClickListener(paintControl);
		findViewById(R.id.text_control).setOnClickListener(textControl);
		findViewById(R.id.wt_control).setOnClickListener(wtControl);
		findViewById(R.id.seal_control).setOnClickListener(sealControl);

		// 面具换色：勾选时触摸交给背景层选中面具区域
		((CheckBox) findViewById(R.id.rgb_check))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						canvasView.is_changeRGB = isChecked;
					}
				});
		((SeekBar) findViewById(R.id.rgb_seekbar))
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Progress is used as an index into Commons.colors, so the seek bar's
						// maximum must stay below that list's size.
						canvasBackgroundView.changeRGB(Commons.colors.get(progress));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
	}

	public CanvasView getCanvasView() {
		return canvasView;
	}

	/** 前景模板图片，画布的底片大小取模板大小 */
	public void setForegroundBitmap(Bitmap foregroundBitmap) {
		canvasForegroundView.setForegroundBitmap(foregroundBitmap);
		// The canvas size follows the template image; e.g. a 1200x1800 template gives drawWidth
		// 1200 and drawHeight 1800.
		canvasView.drawWidth = foregroundBitmap.getWidth();
		canvasView.drawHeight = foregroundBitmap.getHeight();
	}

	/** 没有模板图片时按尺寸设置底片大小 */
	public void setForeground(int width, int height) {
		canvasForegroundView.setForeground(width, height);
		canvasView.drawWidth = width;
		canvasView.drawHeight = height;
	}

	/** 背景图片，画布的底片大小取背景大小 */
	public void setBackgroundBitmap(Bitmap backgroundBitmap) {
		canvasBackgroundView.setBackgroundBitmap(backgroundBitmap);
		canvasView.drawWidth = backgroundBitmap.getWidth();
		canvasView.drawHeight = backgroundBitmap.getHeight();
	}

	public void setGapColor(int gapColor) {
		canvasBackgroundView.setGapColor(gapColor);
		canvasForegroundView.setGapColor(gapColor);
	}

	/**
	 * Must be called when the editing screen closes, because curentView is static and ActionList
	 * is a singleton, so both survive the view.
	 */
	public void onDestroy() {
		curentView = null;
		ActionList.getInstance().actions.clear();
	}
}
