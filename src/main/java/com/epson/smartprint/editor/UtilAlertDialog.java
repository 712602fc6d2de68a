/*
 * Builds and shows a modal alert with only an OK button for an activity; when isFinish is true,
 * pressing OK also finishes that activity.
 */
package com.epson.smartprint.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.epson.android.smartprint.R;

public class UtilAlertDialog {

	/**
	 * OKボタンのみのダイアログを表示する（isFinish: OKで画面を閉じる）
	 */
	public static void createOk(final Activity activity, String title, String message, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		// Not cancelable, so back or an outside tap cannot dismiss it; OK is the only way out and
		// the only path to finish().
		builder.setCancelable(false);
		builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					activity.finish();
				}
			}
		});
		builder.create().show();
	}
}
