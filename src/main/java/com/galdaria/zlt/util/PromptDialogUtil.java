/*
 * Builds and shows a titled alert dialog with one, two or three buttons and routes each click to a
 * listener. Each initDialog overload calls a matching init overload, and the two- and three-button
 * init calls build on the one-button init by chaining. The last dialog shown is kept so cancel can
 * close it; the listener is read at click time.
 */
package com.galdaria.zlt.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.epson.android.smartprint.R;

/**
 * 提示对话框工具类
 *
 */
public class PromptDialogUtil {
	/**
	 * Replaced by every initDialog call, so cancel only closes the most recent dialog.
	 */
	private AlertDialog dialog;
	/**
	 * May be set before or after the dialog is shown; clicks with no listener set do nothing.
	 */
	private OnButtonClickListener listener;
	
	/**
	 * 提示PromptDialog
	 * @param msg 提示信息
	 * @param PositiveText 确定按钮文字
	 */
	public void initDialog(Context context, String msg, String PositiveText){
		// Unlike the other two overloads, this one sets no icon.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		init(builder, PositiveText);
		
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 提示PromptDialog
	 * @param msg 提示信息
	 * @param NegativeText 取消按钮文字
	 * @param PositiveText 确定按钮文字
	 */
	public void initDialog(Context context, String msg, String NegativeText,  String PositiveText){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("提示");
		builder.setMessage(msg);
		// Argument order here is negative then positive, matching the two-button init.
		init(builder, NegativeText, PositiveText);
		
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 提示PromptDialog
	 * @param msg 提示信息
	 * @param PositiveText 确定按钮文字
	 * @param NeutralText 中间按钮文字
	 * @param NegativeText 取消按钮文字
	 */
	public void initDialog(Context context, String msg, String PositiveText, String NeutralText, String NegativeText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("提示");
		builder.setMessage(msg);
		init(builder, PositiveText, NeutralText, NegativeText);
		
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 对话框按钮初始化以及事件响应
	 * @param builder
	 * @param PositiveText
	 */
	private void init(AlertDialog.Builder builder, String PositiveText) {
		builder.setPositiveButton(PositiveText, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// The null check makes clicks harmless when no listener was registered.
	                	if(listener != null)
	                		listener.onPositiveButton();
	                }
	            });
	}
	
	private void init(AlertDialog.Builder builder, String NegativeText, String PositiveText) {
		// Adds the positive button first through the one-button init, so a two-button dialog has
		// both.
		init(builder,PositiveText);
		builder.setNegativeButton(NegativeText, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	if(listener != null)
	                		listener.onNegativeButton();
	                }
	            });
	}
	
	private void init(AlertDialog.Builder builder, String PositiveText, String NeutralText, String NegativeText) {
		// Reuses the two-button init for positive and negative, then adds the neutral button,
		// giving all three.
		init(builder, NegativeText, PositiveText);
		builder.setNeutralButton(NeutralText, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	if(listener != null)
	                		listener.onNeutralButton();
	                }
	            });
	}
	
	
	/************************************************** 事件回调接口 *************************************************/
	/**
	 * 对话框按钮点击事件回调接口
	 *
	 */
	public interface OnButtonClickListener{
		public void onPositiveButton();
		public void onNegativeButton();
		public void onNeutralButton();
	}
	
	/**
	 * 取消当前对话框
	 */
	public void cancel(){
		// Needs a prior initDialog call, since dialog is only assigned there.
		dialog.cancel();
	}
	
	public void setOnButtonClickListener(OnButtonClickListener listener){
		this.listener = listener;
	}

}
