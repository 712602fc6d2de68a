/*
 * Lets the user type text and pick a typeface and a colour, previews the result in the demo
 * TextView, and returns the rendered text as PNG bytes. The text watcher keeps the text field in
 * step with the edit box. The font dialog and colour picker set isSystemFont, systemFont,
 * fontFileName and color. createBitmap reads those fields when OK is pressed, through either the
 * options menu or btn_OK. Back and home finish with RESULT_CANCELED.
 */
package com.epson.smartprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.android.smartprint.R;
import com.epson.smartprint.ColorPickerDialog.OnColorChangedListener;
import com.epson.smartprint.actionbar.ActionBarActivity;
import com.epson.smartprint.util.CommonUtils;

import java.io.ByteArrayOutputStream;

public class WritingActivity extends ActionBarActivity {
	/**
	 * This is the id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_FONT = 10011;
	/**
	 * Names the asset font under fonts/, which createBitmap uses only while isSystemFont is false.
	 */
	private String fontFileName = "2.ttf";
	private Typeface systemFont = Typeface.DEFAULT;
	private boolean isSystemFont = true;
	private int color = Color.BLACK;
	private ColorPickerDialog dialog;
	private EditText xz_edit;
	private TextView demo;
	/**
	 * This is the text rendered into the result, and it keeps this default until the edit field
	 * first changes.
	 */
	private String text = "请输入文字";
	int oneLineHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writing);
		this.setTitle("返回");
		demo = (TextView) findViewById(R.id.demo);

		xz_edit = (EditText) findViewById(R.id.xz_edit);
		xz_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Copies the full field contents on every change, so the rendered text and the
				// preview always match what was typed.
				text = xz_edit.getText().toString();
				demo.setText(xz_edit.getText());
				if (demo.getLineCount() == 1) {
					oneLineHeight = demo.getHeight();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout zt = (LinearLayout) findViewById(R.id.zt);
		zt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_FONT);
			}
		});

		LinearLayout ztys = (LinearLayout) findViewById(R.id.ztys);
		ztys.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts from the preview's current default text colour. A picked
				// colour updates both the field used for rendering and the preview.
				dialog = new ColorPickerDialog(WritingActivity.this, demo.getTextColors().getDefaultColor(), "调色盘",
						new OnColorChangedListener() {
					@Override
					public void colorChanged(int pickedColor) {
						color = pickedColor;
						demo.setTextColor(pickedColor);
					}
				});
				dialog.show();
			}
		});

		addActionBarItems(R.layout.actionbar_top_writing_activity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// On newer platforms the OK item comes from the menu resource; below that level no items
		// are inflated.
		if (CommonUtils.isOverHoney()) {
			MenuInflater inflater = this.getMenuInflater();
			inflater.inflate(R.menu.top_writing_activity_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, including items matched by neither case.
		switch (item.getItemId()) {

		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.menu_ok:
			setResultBitmap();
			break;
		}
		return true;
	}

	@Override
	protected void setActionBarItemsAction() {
		// Overrides the ActionBarActivity hook. btn_OK must exist in the current view hierarchy,
		// or setting the listener fails on null.
		Button ok = (Button) findViewById(R.id.btn_OK);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultBitmap();
			}
		});
	}

	/**
	 * Renders the text with the current colour and font, encodes it as PNG and returns the bytes
	 * under the extra "data" with RESULT_OK before finishing. PNG is lossless, so the quality
	 * value 100 has no effect.
	 */
	private void setResultBitmap() {
		Intent data = new Intent();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		createBitmap(text, color).compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		data.putExtra("data", bytes);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Maps the three listed font names to asset file names. Any other name yields an empty string,
	 * which the font dialog treats as not found.
	 */
	private String getFont(String string) {
		if ("方正古隶".equals(string)) {
			return "1.ttf";
		} else if ("方正华隶".equals(string)) {
			return "2.ttf";
		} else if ("方正粗圆".equals(string)) {
			return "14.ttf";
		}
		return "";
	}

	private Bitmap createBitmap(String text, int color) {
		Rect bounds = new Rect();

		bounds.offset(0, -bounds.top);
		TextPaint textPaint = new TextPaint();
		// Text is drawn at 50 px whatever the preview's size, and it wraps within the bitmap
		// width.
		textPaint.setTextSize(50);
		textPaint.setColor(color);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		if (isSystemFont) {
			textPaint.setTypeface(systemFont);
		} else {
			AssetManager mgr = this.getAssets();
			// The chosen asset font is loaded again on every render instead of reusing the
			// preview's Typeface.
			Typeface tf = Typeface.createFromAsset(mgr, "fonts/" + fontFileName);
			textPaint.setTypeface(tf);
		}

		textPaint.getTextBounds(text, 0, text.length(), bounds);

		// The width is three fifths of the preview's width, with the integer division done first:
		// a 503 px preview gives 503/5 = 100, then times 3 = 300 px. The preview must already be
		// laid out, because a zero width or height makes Bitmap.createBitmap throw.
		int width = demo.getWidth() / 5 * 3;
		int height = demo.getHeight();
		// Lines wrap at that width with normal spacing, and any lines below the preview's height
		// fall outside the bitmap and are cut off.
		StaticLayout layout = new StaticLayout(text, textPaint, width, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

		// An ARGB_8888 bitmap starts fully transparent, so only the glyphs are opaque in the PNG.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.save();
		layout.draw(canvas);
		canvas.restore();

		return bitmap;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_FONT: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择字体");
			builder.setSingleChoiceItems(R.array.fonts, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Names are matched by suffix, in this order, and a name that matches none of
					// them is treated as an asset font through getFont.
					String fontName = getResources().getStringArray(R.array.fonts)[which];

					if (fontName.endsWith("系统默认")) {
						isSystemFont = true;
						systemFont = Typeface.DEFAULT;
						Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
						demo.setTypeface(tf);
						// Sets the same text again so the preview redraws with the new typeface.
						demo.setText(demo.getText());
					} else if (fontName.endsWith("sans")) {
						isSystemFont = true;
						systemFont = Typeface.SANS_SERIF;
						Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
						demo.setTypeface(tf);
						demo.setText(demo.getText());
					} else if (fontName.endsWith("serif")) {
						isSystemFont = true;
						systemFont = Typeface.SERIF;
						Typeface tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
						demo.setTypeface(tf);
						demo.setText(demo.getText());
					} else if (fontName.endsWith("monospace")) {
						isSystemFont = true;
						systemFont = Typeface.MONOSPACE;
						Typeface tf = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
						demo.setTypeface(tf);
						demo.setText(demo.getText());
					} else {
						fontFileName = getFont(fontName);
						// An unknown name leaves the preview and isSystemFont unchanged and only
						// shows a toast.
						if (!fontFileName.equals("")) {
							AssetManager mgr = getAssets();
							Typeface tf = Typeface.createFromAsset(mgr, "fonts/" + fontFileName);
							demo.setTypeface(tf);
							isSystemFont = false;
						} else {
							Toast.makeText(WritingActivity.this, "未找到该字体文件，请选择其他字体！", Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
			// Confirm only closes the dialog, because each choice already took effect when it was
			// tapped.
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog = builder.create();
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event cancels; repeated events from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
