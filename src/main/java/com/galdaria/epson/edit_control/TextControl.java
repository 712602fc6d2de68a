/*
 * Runs the text overlay editor. Opening the panel creates a TextBitmapMode with placeholder text
 * and adds it to the canvas. Tapping that text on the canvas opens a CustomDialog, and the tag of
 * the view clicked in the dialog becomes the new text. The seek bar picks a text color from
 * Commons.colors, and the writing_font group picks normal, bold or italic. Each change rebuilds
 * the bitmap with creatBitmap and redraws it with transformDraw. textbitmapMode is set only by
 * showTextControl, so the ok, cancel and font-style handlers depend on that having run first.
 */
package com.galdaria.epson.edit_control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.galdaria.anima.AnimationController;
import com.galdaria.epson.dialog.CustomDialog;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.view.canvas.CanvasView;
import com.galdaria.epson.view.canvas.TextBitmapMode;
import com.galdaria.utils.Commons;

public class TextControl implements OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private View textcontrol;
	private CanvasView canvasView;
	private SeekBar writing_seekbar_size;
	private ImageView img_cancle, img_ok;
	private RadioGroup radioGroup, writing_font;
	private RadioButton textView_font, textView_color, writing_normal,
			writing_bold, writing_italic;
	private View parentView;
	private Context context;
	private TextBitmapMode textbitmapMode;
	
	public TextControl(View parentView, Context context, CanvasView canvasView) {
		this.context = context;
		this.canvasView = canvasView;
		this.parentView = parentView;
		initView();

	}

	/**
	 * All lookups are scoped to textcontrol, because PaintControl's panel reuses the same ids.
	 */
	private void initView() {
		textcontrol = parentView.findViewById(R.id.layout_textcontrol);
		writing_seekbar_size = (SeekBar) textcontrol
				.findViewById(R.id.writing_seekbar_size);

		img_cancle = (ImageView) textcontrol.findViewById(R.id.img_cancle);
		img_cancle.setOnClickListener(this);
		img_ok = (ImageView) textcontrol.findViewById(R.id.img_ok);
		img_ok.setOnClickListener(this);

		radioGroup = (RadioGroup) textcontrol.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		textView_font = (RadioButton) textcontrol
				.findViewById(R.id.textView_font);
		textView_color = (RadioButton) textcontrol
				.findViewById(R.id.textView_color);
		writing_font = (RadioGroup) textcontrol.findViewById(R.id.writing_font);
		writing_font.setOnCheckedChangeListener(this);
		writing_normal = (RadioButton) textcontrol
				.findViewById(R.id.writing_normal);
		writing_bold = (RadioButton) textcontrol.findViewById(R.id.writing_bold);
		writing_italic = (RadioButton) textcontrol
				.findViewById(R.id.writing_italic);
		img_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_control) {
			showTextControl();
		} else if (v.getId() == R.id.img_ok) {
			AnimationController.slideFadeOut(textcontrol, 300, 100);
			AnimationController.slideFadeIn(
					parentView.findViewById(R.id.layout_top_control), 300, 50);
			// Ok leaves the text on the canvas but detaches its tap listener, so later taps no
			// longer open the dialog.
			textbitmapMode.removeOnClickListener();
		} else if (v.getId() == R.id.img_cancle) {
			AnimationController.slideFadeOut(textcontrol, 300, 100);
			AnimationController.slideFadeIn(
					parentView.findViewById(R.id.layout_top_control), 300, 50);
			// Cancel takes the item out of the canvas list directly, then postInvalidate schedules
			// a redraw without it.
			canvasView.bitmapModes.remove(textbitmapMode);
			canvasView.postInvalidate();
		}
	}

	/** 显示编辑文字布局 */
	private void showTextControl() {
		// A new text item is created and added on every call, even when the panel is already
		// showing. Only the newest one stays reachable through textbitmapMode.
		textbitmapMode = new TextBitmapMode("点击输入文字");
		textbitmapMode
				.setOnClickListener(new TextBitmapMode.OnClickListener() {
					// The dialog is kept in a field of the anonymous listener so that the inner
					// click handler can hide the dialog it belongs to.
					private CustomDialog customDialog;

					@Override
					public void onClick(final TextBitmapMode bitmapMode) {
						customDialog = new CustomDialog(context, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The clicked view's tag is cast to String and becomes the text.
								// creatBitmap must run before transformDraw so that the canvas
								// receives the rebuilt bitmap.
								bitmapMode.text = (String) v.getTag();
								bitmapMode.creatBitmap();
								canvasView.transformDraw(bitmapMode);
								customDialog.hide();
							}
						});
						customDialog.show(bitmapMode.text);
					}
				});
		canvasView.addImageBitamp(textbitmapMode);
		// The seek bar listener is installed again on each open. It reads the textbitmapMode field
		// at call time, so it always recolors the newest item. Progress is an index into
		// Commons.colors; for example, progress 3 gives Commons.colors.get(3).
		writing_seekbar_size
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						textbitmapMode
								.setTextColor(Commons.colors.get(progress));
						textbitmapMode.creatBitmap();
						canvasView.transformDraw(textbitmapMode);
					}
				});
		// Only the animations are guarded. The item creation and listener setup above run every
		// time.
		if (!textcontrol.isShown()) {
			AnimationController.slideFadeIn(textcontrol, 300, 100);
			AnimationController.slideFadeOut(
					parentView.findViewById(R.id.layout_top_control), 300, 50);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.radioGroup) {
			if (textView_font.getId() == checkedId) {
				// Here the hidden control uses GONE, so the visible one takes its place in the
				// layout.
				writing_font.setVisibility(View.VISIBLE);
				writing_seekbar_size.setVisibility(View.GONE);
			} else if (textView_color.getId() == checkedId) {
				writing_font.setVisibility(View.GONE);
				writing_seekbar_size.setVisibility(View.VISIBLE);
			}

		} else if (group.getId() == R.id.writing_font) {
			if (writing_normal.getId() == checkedId) {
				// Each style is built from Typeface.DEFAULT. Italic also sets a skew of -0.3 so
				// the glyphs slant, and normal and bold reset the skew to 0 so switching away from
				// italic removes the slant.
				textbitmapMode.font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
				textbitmapMode.paint.setTextSkewX(0.0f);
			} else if (writing_bold.getId() == checkedId) {
				textbitmapMode.font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
				textbitmapMode.paint.setTextSkewX(0.0f);
			} else if (writing_italic.getId() == checkedId) {
				textbitmapMode.font = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
				textbitmapMode.paint.setTextSkewX(-0.3f);
			}
			// The bitmap is rebuilt only for writing_font changes. Switching tabs in radioGroup
			// touches visibility alone.
			textbitmapMode.creatBitmap();
			canvasView.transformDraw(textbitmapMode);
		}
	}

}
