/*
 * Builds and shows alert dialogs with the app icon, either around a custom view or as a message
 * titled 提示 with one, two or three buttons, and passes button clicks to an optional listener.
 * Every initDialog overload creates and shows its dialog at once and keeps it in the dialog field,
 * replacing any earlier one, so cancel and dismiss act only on the dialog shown last. The button
 * setup chains: the three-button init calls the two-button one, which calls the one-button one,
 * and each adds its own button.
 */
package com.galdaria.epson.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.epson.android.smartprint.R;

public class PromptDialogUtil {
	private AlertDialog dialog;
	private OnButtonClickListener listener;
	
	public interface OnButtonClickListener {
		void onPositiveButton(DialogInterface dialog);

		void onNegativeButton(DialogInterface dialog);
		
		void onNeutralButton(DialogInterface dialog);
	}

	/**
	 * Adds no buttons, and the shown dialog is also returned to the caller.
	 */
	public AlertDialog initDialog(Context context, String title, View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(title);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public void initDialog(Context context, String msg, String PositiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("提示");
		builder.setMessage(msg);
		this.init(builder, PositiveText);
		dialog = builder.create();
		dialog.show();
	}

	public void initDialog(Context context, String msg, String NegativeText, String PositiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("提示");
		builder.setMessage(msg);
		this.init(builder, NegativeText, PositiveText);
		dialog = builder.create();
		dialog.show();
	}
	
	public void initDialog(Context context, String msg, String PositiveText, String NeutralText, String NegativeText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("提示");
		builder.setMessage(msg);
		this.init(builder, PositiveText, NeutralText, NegativeText);
		dialog = builder.create();
		dialog.show();
	}
	/**
	 * 初始化对话框
	 * @param builder
	 * @param PositiveText 确定按钮名称
	 */
	private void init(AlertDialog.Builder builder, String PositiveText) {
		builder.setPositiveButton(PositiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The listener field is read when the button is clicked, so
				// setOnButtonClickListener may be called after initDialog. With no listener, the
				// click does nothing beyond the dialog's default closing.
				if (listener != null) {
					listener.onPositiveButton(dialog);
				}
			}
		});
	}
	/**
	 * 初始化对话框
	 * @param builder
	 * @param NegativeText 取消按钮
	 * @param PositiveText 确定按钮
	 */
	private void init(AlertDialog.Builder builder, String NegativeText, String PositiveText) {
		this.init(builder, PositiveText);
		builder.setNegativeButton(NegativeText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (listener != null) {
					listener.onNegativeButton(dialog);
				}
			}
		});
	}
	/**
	 * 初始化对话框
	 * @param builder
	 * @param PositiveText 确定按钮
	 * @param NeutralText 中立按钮
	 * @param NegativeText 取消按钮
	 */
	private void init(AlertDialog.Builder builder, String PositiveText, String NeutralText, String NegativeText) {
		// Passes the texts in the two-button order, negative first, so each label goes to its
		// matching button.
		this.init(builder,NegativeText,PositiveText);
		builder.setNeutralButton(NeutralText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (listener != null) {
					listener.onNeutralButton(dialog);
				}
			}
		});
	}
	public void cancel(){
		// Needs an earlier initDialog and no dismiss since then, because dismiss sets the field to
		// null.
		dialog.cancel();
	}
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}
	public void dismiss() {
		if (dialog!=null) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
