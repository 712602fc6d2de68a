package com.epson.smartprint.thumbnail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.epson.smartprint.editor.UtilBitmap;

public class ViewThumbnailCanvas extends View {

	/** activity of running thumbnailExtract */
	ActivityThumbnail actThumbnail = null;

	/** for drawing and managing of thumbnail */
	PaperThumb paperThumb = null;

	int viewWidth;			///< This view Width
	int viewHeight;			///< This view Height
	/** point of touched start X */
	private int touchBeforeX;
	/** point of touched start Y */
	private int touchBeforeY;
	/** point of touched current X */
	private int touchPositionX;
	/** point of touched current Y */
	private int touchPositionY;
	/** index of last checked Seal */
	int hitSeal = -1;
	/** scale multiple for DPI */
	private float scaledDensity;

	/** Constructor */
	public ViewThumbnailCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	

	/** event for initialize this view */
	public void initialize(ActivityThumbnail thumbnailActivity, int dataType, int paperType, int paperOrientation) {
		actThumbnail = thumbnailActivity;

		Display disp = thumbnailActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		scaledDensity = metrics.scaledDensity;
		
		paperThumb = new PaperThumb(actThumbnail, dataType, paperType, paperOrientation);
	}

	/** end event */
	public void onDestroy() {
		// onDestroy of paperThumb.
		paperThumb.destroy();
	}	

	/** drawing event */
	@Override
	protected void onDraw(Canvas canvas) {
		if(actThumbnail == null) return;
		switch(actThumbnail.operateMode) {
		// Thumbnailmodo
		case 0:
			canvas.drawColor(0xffd5d0c9);
			// call draw method of paperThumb
			paperThumb.draw(canvas);			
			break;
		}
	}
	
	/** resize event */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth	= w;
		viewHeight	= h;
		if(paperThumb != null)
		paperThumb.compRect(w, h);
	}

	/** event touched on this view */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchPositionX	= (int)event.getX();
		touchPositionY	= (int)event.getY();

		switch(actThumbnail.operateMode) {
		// Thumbnailmodo
		case 0:
			switch(event.getAction()){
			// タッチ開始
			case MotionEvent.ACTION_DOWN:
				touchBeforeX = touchPositionX;
				touchBeforeY = touchPositionY;
				// hitSeal
				hitSeal = paperThumb.checkTouchSeal(touchPositionX, touchPositionY);
				if (hitSeal > -1) {
					selectThumbOperation(hitSeal);
				}
				invalidate();
			}
		return true;
		}
		return true;
	}

	/** reset paper settings */
	public void renewPaper(int dataType, int paperType, int paperOrientation) {
		// reset paperThumb
		paperThumb.renew(dataType, paperType, paperOrientation);
	}

	/** update thumbnail status */
	public void updateThumbBitmap(int sealIndex, Bitmap bitmap) {
		// update Bitmap of currently thumb.
		paperThumb.updateThumbBitmap(sealIndex, bitmap);
	}
	
    /**  
     * select one thumnail
     *  Prepare some operation menu as list dialog when a seal is touched
     *
     *  １．Load　from Gallery
     *  ２．Edit thumnail
     *  ３．Copy thumnail
     *  ４．Paste thumnail
     *  ５．Delete thumnail
     *  ６．Cancel  	
     */
    private  void selectThumbOperation(int sealIndex) {
    	final CharSequence[]    modeTitles;
    	final int[]             modeId;
	
	if (paperThumb.arrayThumb.get(sealIndex).unitBitmap != null) {
		if(actThumbnail.copyBitmap != null) {
			modeTitles	= new CharSequence[]{
					getResources().getString(R.string.thumb_operate_load),
					getResources().getString(R.string.thumb_operate_edit),
					getResources().getString(R.string.thumb_operate_copy),
					getResources().getString(R.string.thumb_operate_paste),
					getResources().getString(R.string.thumb_operate_delete),
					 "\u53d6\u6d88"};
			modeId	= new int[]{ 0, 1, 2, 3, 4, 5 };
		} else {
			modeTitles	= new CharSequence[]{
					getResources().getString(R.string.thumb_operate_load),
					getResources().getString(R.string.thumb_operate_edit),
					getResources().getString(R.string.thumb_operate_copy),
					getResources().getString(R.string.thumb_operate_delete),
					 "\u53d6\u6d88"};
			modeId	= new int[]{ 0, 1, 2, 4, 5 };
		}
	} else {
		if(actThumbnail.copyBitmap != null) {
			modeTitles	= new CharSequence[]{
					getResources().getString(R.string.thumb_operate_load),
					getResources().getString(R.string.thumb_operate_edit),
					getResources().getString(R.string.thumb_operate_paste),		
					 "\u53d6\u6d88"};
			modeId	= new int[]{ 0, 1, 3, 5};
		} else {
			modeTitles	= new CharSequence[]{
					getResources().getString(R.string.thumb_operate_load),
					getResources().getString(R.string.thumb_operate_edit),
					 "\u53d6\u6d88"};
			modeId = new int[]{ 0, 1, 5};
		}
	}

	AlertDialog.Builder builder = new AlertDialog.Builder(actThumbnail);
	builder.setTitle(getResources().getString(R.string.thumb_operate_title));

	final int[] selectedIndexes = modeId;
	builder.setItems(modeTitles, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (selectedIndexes[which]) {
			case 0:
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				actThumbnail.startActivityForResult(i, 0);
				break;
			case 1:
				Log.e("进入编辑：", "进入编辑：");
				startEditCanvas(hitSeal);
				break;
			case 2:
				copySelectBitmap(hitSeal);
				break;
			case 3:
				pasteSelectBitmap(hitSeal);
				break;
			case 4:
				deleteSelectBitmap(hitSeal);
				break;
			case 5:
				Log.e("============", "取消");
			}
		}
	});
	builder.setCancelable(true);
	AlertDialog alert = builder.create();
	alert.show();
	}

    /**  
     * start edit canvas
     */
    private void startEditCanvas(int index) {
		Intent i = new Intent();
		i.setClass(actThumbnail, ActivityCanvasEditor.class);
		i.putExtra("bg", 103);
		i.putExtra("dataType", 1);
		i.putExtra("paperType", paperThumb.paperType);
		i.putExtra("paperOrientation", 0);
		i.putExtra("sealIndex", index);
			
		// create temporary file of Seal Bitmap
		if(paperThumb.arrayThumb.get(index).unitBitmap != null) {
			UtilBitmap.saveTempBitmap(actThumbnail, paperThumb.arrayThumb.get(index).unitBitmap);

			// directed this bitmap has been saved temporary 
			i.putExtra("oneBitmap", true);
		}

		// edit one seal on one sheed data
		actThumbnail.startActivityForResult(i, 1);
    }

    /**  
     * copy one seal date
     */
    private void copySelectBitmap(int sealIndex) {
    	// copy Bitmap of selected seal to Copy_buffer
	actThumbnail.copyBitmap = paperThumb.arrayThumb.get(sealIndex).unitBitmap.copy(Bitmap.Config.RGB_565, false);
    	// update Edit Area for the thumbnail
	actThumbnail.thumbCopyBitmap.setBitmap(actThumbnail.copyBitmap);
	actThumbnail.thumbCopyBitmap.invalidate();
    }

    /**  
     * pasted one seal data
     */
    private void pasteSelectBitmap(int sealIndex) {	
    	// paste the Copy_buffer to bitmap of choiced seal
    	Bitmap bitmap = actThumbnail.copyBitmap.copy(Bitmap.Config.RGB_565, false);
    	paperThumb.arrayThumb.get(sealIndex).updateBitmap(bitmap);
    	// update Thumnail Area 
    	invalidate();
    }
 
    /**  
     * delete one seal data
     */
    private void deleteSelectBitmap(int sealIndex) {
 	if (paperThumb.arrayThumb.get(sealIndex).unitBitmap != null) {
 		paperThumb.arrayThumb.get(sealIndex).unitBitmap.recycle();
 		paperThumb.arrayThumb.get(sealIndex).unitBitmap = null;
 	}
 	// update Thumnail Area 
 	invalidate();
    }

}
