/*
 * Runs the handwriting panel that sits inside the parent view. A click on the paint_control view
 * slides the panel in and hides the top control bar. While the panel is open, one seek bar sets
 * the HandWrite stroke width and another picks a color from Commons.colors, and the radio group
 * decides which of the two bars is visible. The ok button wraps the drawn bitmap in a BitmapMode
 * and adds it to the CanvasView, while cancel throws the strokes away. In both cases the pad is
 * cleared and the top bar comes back.
 */
package com.galdaria.epson.edit_control;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.galdaria.anima.AnimationController;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.view.canvas.BitmapMode;
import com.galdaria.epson.view.canvas.CanvasView;
import com.galdaria.epson.view.canvas.HandWrite;
import com.galdaria.utils.Commons;

public class PaintControl implements OnClickListener,
		RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	private View paintcontrol;
	private CanvasView canvasView;
	private SeekBar writing_seekbar_size, color_seekbar_size;
	private HandWrite handWrite;
	private View parentView;
	private Context context;
	private ImageView img_cancle, img_ok;
	private RadioGroup radioGroup;
	private RadioButton textView_font, textView_color;

	/**
	 * initView runs straight away, so parentView must already contain layout_paintcontrol.
	 * Otherwise the lookups return null and the listener calls inside initView throw.
	 */
	public PaintControl(View parentView, Context context, CanvasView canvasView) {
		this.context = context;
		this.canvasView = canvasView;
		this.parentView = parentView;
		initView();

	}

	private void initView() {
		// Every lookup is made under paintcontrol rather than parentView, because TextControl uses
		// the same ids (img_ok, radioGroup, writing_seekbar_size) inside its own panel.
		paintcontrol = parentView.findViewById(R.id.layout_paintcontrol);
		writing_seekbar_size = (SeekBar) paintcontrol
				.findViewById(R.id.writing_seekbar_size);
		color_seekbar_size = (SeekBar) paintcontrol
				.findViewById(R.id.color_seekbar_size);

		img_cancle = (ImageView) paintcontrol.findViewById(R.id.img_cancle);
		img_cancle.setOnClickListener(this);
		img_ok = (ImageView) paintcontrol.findViewById(R.id.img_ok);
		img_ok.setOnClickListener(this);

		radioGroup = (RadioGroup) paintcontrol.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		textView_font = (RadioButton) paintcontrol.findViewById(R.id.textView_font);
		textView_color = (RadioButton) paintcontrol.findViewById(R.id.textView_color);

		img_ok.setOnClickListener(this);
		writing_seekbar_size.setOnSeekBarChangeListener(this);
		color_seekbar_size.setOnSeekBarChangeListener(this);
		handWrite = (HandWrite) paintcontrol.findViewById(R.id.handWrite);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the paint_control trigger and both panel buttons, so the branch is
		// chosen by view id. Ids that match no branch are ignored.
		if (v.getId() == R.id.paint_control) {
			showPaintControl();
		} else if (v.getId() == R.id.img_ok) {
			AnimationController.slideFadeOut(paintcontrol, 300, 100);
			AnimationController.slideFadeIn(
					parentView.findViewById(R.id.layout_top_control), 300, 50);
			// The bitmap is handed to the canvas before clearBitmap runs, so the pad starts empty
			// the next time the panel opens.
			BitmapMode bitmapMode = new BitmapMode(handWrite.getBitmap());
			canvasView.addImageBitamp(bitmapMode);
			canvasView.transformDraw(bitmapMode);
			handWrite.clearBitmap();
		} else if (v.getId() == R.id.img_cancle) {
			AnimationController.slideFadeOut(paintcontrol, 300, 100);
			AnimationController.slideFadeIn(
					parentView.findViewById(R.id.layout_top_control), 300, 50);
			// Cancel only wipes the pad and adds nothing to the canvas.
			handWrite.clearBitmap();
		}
	}

	/** 显示手写布局 */
	private void showPaintControl() {
		// The guard stops repeated taps from restarting the animations or resetting the color
		// while the panel is already open.
		if (!paintcontrol.isShown()) {
			AnimationController.slideFadeIn(paintcontrol, 300, 100);
			AnimationController.slideFadeOut(
					parentView.findViewById(R.id.layout_top_control), 300, 50);
			
			// The color bar is reset to index 4 each time the panel opens. For example, if the
			// last color index was 7, setProgress(4) fires onProgressChanged and the pen color
			// becomes Commons.colors.get(4). If the bar is already at 4, SeekBar sends no callback
			// and the pen keeps its current color.
			color_seekbar_size.setProgress(4);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.radioGroup) {
			// INVISIBLE keeps the hidden bar's space in the layout, so switching tabs does not
			// shift the other bar.
			if (textView_font.getId() == checkedId) {
				writing_seekbar_size.setVisibility(View.VISIBLE);
				color_seekbar_size.setVisibility(View.INVISIBLE);
			} else if (textView_color.getId() == checkedId) {
				color_seekbar_size.setVisibility(View.VISIBLE);
				writing_seekbar_size.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		// The color bar's progress is used directly as an index into Commons.colors, so the bar's
		// maximum must stay below the list size. The stroke width is the raw progress value, so
		// progress 12 gives width 12.
		if (seekBar.getId() == R.id.color_seekbar_size) {
			handWrite.setColor(Commons.colors.get(progress));
		} else if (seekBar.getId() == R.id.writing_seekbar_size) {
			handWrite.setStrokeWidth(progress);
		}
	}

	/**
	 * These callbacks are empty; they exist only because the interface requires them.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
