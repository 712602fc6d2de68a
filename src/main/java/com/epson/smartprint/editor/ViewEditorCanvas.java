/*
 * Custom view that draws and edits a print layout. It hands work to a Paper object in operate
 * modes 0 and 1 and to a Trimming object in mode 2. The mode is read from the owning
 * ActivityCanvasEditor on every draw and every touch. initialize must run first: until then
 * actCanvasEditor is null, so onDraw paints nothing and onTouchEvent declines events. Size changes
 * and roate push the current view size into both delegates, and sizeAndTurn nudges the paper's
 * active picture. A separate list of four-cornered MyFrame outlines is kept by list position
 * through addFrame, setFrameStatus and deleteFrame.
 */
package com.epson.smartprint.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewEditorCanvas extends View {
		
	final static public int STATUS_NONACTIVE = 0;
	final static public int STATUS_ACTIVE = 1;

	/**
	 * Holds MyFrame objects by list index, so inserting or removing a frame shifts the keys of
	 * every frame after it.
	 */
	private List listFrame = new ArrayList();
	private DebugText debugText;
	
	// INNER开始
	public class MyFrame {
		/**
		 * Used as an index into color_fill_data and color_stroke_data, so only 0 or 1 is valid
		 * once the frame is drawn.
		 */
		int status;
		/**
		 * Corners in unscaled units, joined in the order 0, 1, 2, 3 and back to 0.
		 */
		Point corner0, corner1, corner2, corner3;

		public MyFrame(int status, Point corner0, Point corner1, Point corner2,
				Point corner3) {
			
			this.setStatus(status);
			this.setPoint(corner0, corner1, corner2, corner3);
		}

		public void setStatus(int status) {
			Log.e("setStatus", "setStatus" + status);
			this.status = status;
		}

		public void setPoint(Point corner0, Point corner1, Point corner2,
				Point corner3) {
			this.corner0 = corner0;
			this.corner1 = corner1;
			this.corner2 = corner2;
			this.corner3 = corner3;
		}
		
		public int getStatus(){
			Log.e("getStatus", "getStatus" + status);
			return status;
		}

		/**
		 * Each corner maps to the screen as corner times scale times scaledDensity plus origin.
		 * For example, corner (10,20) with scale 2, density 1.5 and origin (100,50) lands at
		 * (130,110). scaledDensity is the outer view's field, so it stays 0 until initialize runs,
		 * and every corner then falls on the origin.
		 */
		public void draw(Canvas canvas, int originX, int originY, float scale) {

			Paint paint = new Paint();
			paint.setAntiAlias(true);

			float multBy = scale * scaledDensity;
			Path path = new Path();
			path.moveTo(corner0.x * multBy + originX, corner0.y * multBy
					+ originY);
			path.lineTo(corner1.x * multBy + originX, corner1.y * multBy
					+ originY);
			path.lineTo(corner2.x * multBy + originX, corner2.y * multBy
					+ originY);
			path.lineTo(corner3.x * multBy + originX, corner3.y * multBy
					+ originY);
			// Returning to corner0 closes the outline, so the round-joined stroke meets at its
			// start.
			path.lineTo(corner0.x * multBy + originX, corner0.y * multBy
					+ originY);

			// Fill it
			if (status == 1) {
				// Only an active frame gets the translucent fill. The stroke is drawn for both
				// states after the fill, so the outline sits on top.
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(color_fill_data[status]);
				canvas.drawPath(path, paint);
			}

			// Stroke it with the standard pen
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color_stroke_data[status]);
			paint.setStrokeWidth(STROKE_WIDTH);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			canvas.drawPath(path, paint);
		}

	}

	/**
	 * Indexed by MyFrame.status: entry 0 for non-active, entry 1 for active. Stroke entries use
	 * alpha 192, fill entries alpha 128.
	 */
	private final static int[] color_fill_data = new int[] {
			Color.argb(128, 128, 128, 128), Color.argb(128, 255, 192, 128) };
	private final static int[] color_stroke_data = new int[] {
			Color.argb(192, 128, 128, 128), Color.argb(192, 255, 192, 128) };
	/**
	 * Stroke width in raw canvas pixels; it is not scaled by density.
	 */
	final static public int STROKE_WIDTH = 12;

	// debug function
	public class DebugText {

		Paint paint;
		float positionX, positionY;
		Canvas canvas;

		/**
		 * Starts with no canvas, so drawText does nothing until reset is given one.
		 */
		public DebugText() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLUE);
			paint.setTextSize(24);

			this.reset(null);
		}

		/**
		 * Each call writes one line and moves 30 px down, so lines stack from (40,40). Calling
		 * reset with the new canvas restarts at the top.
		 */
		public void drawText(String text) {
			if (this.canvas == null)
				return;

			canvas.drawText(text, positionX, positionY, paint);
			positionY += 30f;
		}

		public void reset(Canvas canvas) {
			this.canvas = canvas;
			positionX = 40f;
			positionY = 40f;
		}
	}

	// INNER END

	ActivityCanvasEditor actCanvasEditor;
	int viewWidth;
	int viewHeight;

	Trimming trimming;
	Paper paper;

	private int touchPositionX;
	private int touchPositionY;
	private int touchBeforeX;
	private int touchBeforeY;
	/**
	 * Set in initialize from the display metrics; used by MyFrame.draw and passed to Paper.
	 */
	private float scaledDensity; // display

	public ViewEditorCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Makes sure the frame list starts empty.
		clearFrame();
	}

	/**
	 * Inserts at position key and shifts any frame at or after key up by one. key may equal the
	 * size to append but not exceed it: with 2 frames, key 2 appends and key 3 returns false. A
	 * negative key passes the check and List.add throws IndexOutOfBoundsException.
	 */
	public boolean addFrame(int key, int status, Point corner0, Point corner1,
			Point corner2, Point corner3) {

		if (listFrame == null)
			return false;

		if (listFrame.size() < key)
			return false;
		
		Log.e("addFrame", "addFrame"+ key);
		MyFrame frame = new MyFrame(status, corner0, corner1, corner2, corner3);
		listFrame.add(key, frame);
		return true;
	}

	/**
	 * Changes status in place on the stored frame; key must be below the size, and a negative key
	 * throws from List.get.
	 */
	public boolean setFrameStatus(int key, int status) {

		if (listFrame == null)
			return false;

		if (listFrame.size() <= key)
			return false;
		
		MyFrame frame = (MyFrame) listFrame.get(key);
		frame.status = status;
		listFrame.set(key, frame);
		return true;
	}

	/**
	 * Removes the frame at key and shifts later frames down by one, so keys held for those frames
	 * then point one place too far.
	 */
	public boolean deleteFrame(int key) {
		Log.e("deleteFrame:--------", "deleteFrame"+ key);
		if (listFrame == null)
			return false;

		if (listFrame.size() <= key)
			return false;

		Log.e("deleteFrame", "deleteFrame"+ key);
		listFrame.remove(key);
		return true;
	}

	public void clearFrame() {
		if (listFrame != null)
			listFrame.clear();

	}

	/**
	 * Must run before drawing or touch handling. It records the activity and reads scaledDensity
	 * from the default display. It then builds Paper with that density and the layout arguments,
	 * and creates Trimming bound to this view. If layout happened before this call, the delegates
	 * get no size until the next onSizeChanged or roate.
	 */
	public void initialize(ActivityCanvasEditor activity, int dataType,
			int paperType, int paperOrientation, int bg, int index) { // 初始化 展示
		actCanvasEditor = activity;

		// caluculate the display ratio for text drawing
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		scaledDensity = dm.scaledDensity;

		if (actCanvasEditor != null) {
			paper = new Paper(actCanvasEditor, scaledDensity, dataType, paperType,
					paperOrientation, bg, index); 
		}

		trimming = new Trimming(this);
	}
	
	//------------删除背景图片------------ 
	public void onDestroy()
	{
		if(paper != null)
			paper.destroy();
	}
	

	
	// --------- Event callback ----------

	// 描画
	@Override
	protected void onDraw(Canvas canvas) {

		// Before initialize the view draws nothing.
		if (actCanvasEditor == null)
			return;

		Log.e("actCanvasEditor.operateMode:--------" , ""+actCanvasEditor.operateMode);
		// Modes 0 and 1 clear to the background colour and draw the paper. Mode 2 clears and draws
		// the trimming view. Any other mode leaves the canvas as it was.
		switch (actCanvasEditor.operateMode) {
		case 0:
		case 1:
			canvas.drawColor(0xffd5d0c9);
			if (paper != null)
				paper.draw(canvas);
			
			
			break;

		case 2:
			
			canvas.drawColor(0xffd5d0c9);
			if (trimming != null)
				trimming.draw(canvas);

			
			break;
		}
		
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

		// Kept so roate can swap them later.
		viewWidth = newWidth;
		viewHeight = newHeight;

		if (paper != null)
			paper.compRect(newWidth, newHeight);

		if (trimming != null)
			trimming.setViewSize(this);

	}
	/**
	 * 旋转屏幕处理
	 */
	// 操作不正确导致宽高为零需要重新设置
	public void roate(){
		// 竖屏扭转画面
		int tempvar = viewWidth;
		// Swaps the stored size, so 720x1280 becomes 1280x720. It pushes the swapped size to paper
		// and trimming without waiting for onSizeChanged.
		viewWidth = viewHeight;
		viewHeight = tempvar;
		Log.e("viewWidth===", ""+viewWidth);
		Log.e("viewHeight===", ""+viewHeight);
		if (paper != null){
			
			// If no size was recorded yet, a fixed 1002x720 is used. This fallback applies only
			// when paper exists; trimming reads the size back through setViewSize.
			if (viewWidth == 0 || viewHeight == 0) {
				viewWidth = 1002;
				viewHeight = 720;
			}
			
			paper.compRect(viewWidth, viewHeight);
		}
		if (trimming != null)
			trimming.setViewSize(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

	    // Positions are truncated to whole pixels and captured before the null check.
	    touchPositionX = (int)event.getX();
	    touchPositionY = (int)event.getY();
		int motionAction = event.getAction();

		// Returning false before initialize leaves the gesture unconsumed, so the view gets no
		// further events for it.
		if (actCanvasEditor == null)
			return false;

		switch (actCanvasEditor.operateMode) {

		case 0: // 初始准备 默认

			switch (motionAction) {
			case MotionEvent.ACTION_DOWN:
				// The down point is the baseline for the first move delta.
				touchBeforeX = touchPositionX;
				touchBeforeY = touchPositionY;

				if (paper != null)
					paper.checkTouchUnit(touchPositionX, touchPositionY);
				
				Log.e("----checkTouchUnit----", "=========" + touchBeforeX + "....." + touchBeforeY);
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				// Each move passes both the absolute point and the delta from the previous sample.
				// For example, previous (100,200) and now (110,195) give mvX 10 and mvY -5; the
				// current point then becomes the new previous.
				int mvX = touchPositionX - touchBeforeX;
				int mvY = touchPositionY - touchBeforeY;
				touchBeforeX = touchPositionX;
				touchBeforeY = touchPositionY;
				
				if (paper != null)
					paper.moveTouchUnit(touchPositionX, touchPositionY, mvX, mvY);
				Log.e("----moveTouchUnit----", "=========" + touchBeforeX + "....." + touchBeforeY);
				invalidate();
				break;

			}

			break;

		case 1: // stamp图片准备
			switch (motionAction) {
			case MotionEvent.ACTION_DOWN:

				// unit, text tap
				if (paper != null) {
					paper.addStampPicture1(touchPositionX, touchPositionY);

				}
			
				// After one stamp is placed the view returns to mode 0. Each tap in mode 1 adds
				// exactly one stamp, and the next touch moves units instead.
				actCanvasEditor.setOperateMode(0); // 切换模式

				invalidate();
				break;

			}

			break;

		case 2: // trim 裁剪

			switch (motionAction) {
			case MotionEvent.ACTION_DOWN:
				touchBeforeX = touchPositionX;
				touchBeforeY = touchPositionY;
				if (trimming != null)
					trimming.checkHitMarker(touchPositionX, touchPositionY);
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				// Trimming gets only the absolute position; touchBefore is updated just to keep it
				// current.
				touchBeforeX = touchPositionX;
				touchBeforeY = touchPositionY;
				if (trimming != null)
					trimming.moveTrimFrame(touchPositionX, touchPositionY);
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				// Ends the trim drag; no redraw is requested here.
				if (trimming != null)
					trimming.touchUp();
				break;

			}
			
			break;

		}

		// Consuming every event once initialized keeps the MOVE and UP events coming after each
		// DOWN.
		return true;
	}

	//------微调------ 
	public void sizeAndTurn(int kind)
	{
		// Kinds 1 and 2 change the active picture's baseScale by +0.01 or -0.01 (1.00 becomes
		// 1.01). Kinds 3 and 4 change its rotateRadian by the same step. Any other kind, or a
		// missing paper or active picture, does nothing. Each step builds on the current value, so
		// repeated calls add up.
		switch(kind)
		{
			case 1:
				if(paper != null)
				{
					if(paper.activePicture != null)
					{
							float currentScale = (float) (paper.activePicture.baseScale + 0.01);
							paper.activePicture.setScale(currentScale);
							this.invalidate();
					}
				}
				break;
			case 2:
				if(paper != null)
				{
					if(paper.activePicture != null)
					{
							float currentScale = (float) (paper.activePicture.baseScale - 0.01);
							paper.activePicture.setScale(currentScale);
							this.invalidate();
					}
				}
				break;	
			case 3:
				if(paper != null)
				{
					if(paper.activePicture != null)
					{
							float currentAngle = (float) (paper.activePicture.rotateRadian + 0.01);
							paper.activePicture.setAngle(currentAngle);
							this.invalidate();
					}
				}
				break;
			case 4:
				if(paper != null)
				{
					if(paper.activePicture != null)
					{
							float currentAngle = (float) (paper.activePicture.rotateRadian - 0.01);
							paper.activePicture.setAngle(currentAngle);
							this.invalidate();
					}
				}
				break;
		}
	}


	
}
