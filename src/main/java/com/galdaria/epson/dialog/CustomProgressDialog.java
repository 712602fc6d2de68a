/*
 * A waiting dialog with a transparent style and a single line of text, defaulting to a loading
 * message; touching outside it does not close it. setText and setContent both replace the shown
 * text.
 */
package com.galdaria.epson.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdaria.epson.lib.R;

/**
 * 加载/保存中的等待框
 */
public class CustomProgressDialog extends Dialog {
	private TextView textView;

	public CustomProgressDialog(Context context) {
		this(context, "正在加载...");
	}

	public CustomProgressDialog(Context context, String text) {
		super(context, R.style.Transparent);
		View layout = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null);
		setContentView(layout);
		textView = (TextView) layout.findViewById(R.id.progress_content);
		textView.setText(text);
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setContent(String content) {
		textView.setText(content);
	}
}
