/*
 * Turns a raw MotionEvent stream into down, up, drag and zoom callbacks on one listener.
 * onTouchEvent keeps a mode and the last seen point across calls, so events must arrive in the
 * order the view delivers them. getDistance supplies the two-finger spacing that zoom reports.
 */
package com.galdaria.epson.view.seal;

import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 触摸事件探测器
 * 
 */
public class TouchEventDetector {

	/**
	 * The mode moves between these values: DOWN sets DRAG, a second finger sets ZOOM, any lift
	 * sets NONE, and MOVE acts only in DRAG or ZOOM.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	/**
	 * Position of pointer 0 at the previous handled event; MOVE deltas are measured from it, not
	 * from the first touch.
	 */
	private PointF mPoint = new PointF(0, 0);
	int mode = NONE;

	private TouchEventListener mTouchEventListener;//监听事件接口
	private float beforeLength;//初始两个触点距离
	private float endLength;//变换后的两个触点距离

	/**
	 * Moves of 0.05 px or less on both axes are dropped as noise.
	 */
	private static final float DETECT_THRESHOLD = 0.05f;

	/**
	 * 设置触摸事件监听
	 */
	public void setTouchEventListener(TouchEventListener touchEventListener) {
		this.mTouchEventListener = touchEventListener;
	}

	/**
	 * 处理触控事件
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// Without a listener the event is declined and the mode is reset, so the next stream
		// starts from NONE; mPoint is not updated here.
		if (mTouchEventListener == null) {
			mode = NONE;
			return false;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mTouchEventListener.onTouchDown(event.getX(), event.getY());
			mode = DRAG;
			break;

		case MotionEvent.ACTION_UP:
			mTouchEventListener.onTouchUp(event.getX(), event.getY());
			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mTouchEventListener.onTouchUp(event.getX(), event.getY());
			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			Log.d("TEST", "多点触控");
			// Zoom needs exactly two fingers; a third pointer falls back to DRAG, where only
			// pointer 0 is tracked.
			if (event.getPointerCount() == 2) {
				mode = ZOOM;
				beforeLength = getDistance(event);
			} else {
				mode = DRAG;
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (mode == ZOOM) {
				Log.d("TEST", "多点触控");
				if(Math.abs(mPoint.x - event.getX()) > DETECT_THRESHOLD 
						|| Math.abs(mPoint.y - event.getY()) > DETECT_THRESHOLD){
					endLength = getDistance(event);
					mTouchEventListener.onZoom(beforeLength, endLength);
					// Keeping the new spacing makes each onZoom step incremental: a spacing of 100
					// then 120 reports (100,120), and a later 150 reports (120,150).
					beforeLength = endLength;
				}
				
			} else if (mode == DRAG) {
				float tx = event.getX(); 
				float ty = event.getY();
				if (Math.abs(mPoint.x - tx) > DETECT_THRESHOLD
						|| Math.abs(mPoint.y - ty) > DETECT_THRESHOLD) {
					// Example: last point (100,200) and a move to (103,198) give
					// onTouchMoved(100,200,3,-2).
					mTouchEventListener.onTouchMoved(mPoint.x, mPoint.y, tx - mPoint.x, ty - mPoint.y);
				}
			
			}
			break;
		}
		
		// Stored after every handled action, including DOWN, so the first move is measured from
		// the press point.
		mPoint.set(event.getX(), event.getY());
		return true;
	}

	/**
	 * 计算两个触点间距
	 */
	private float getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 触摸事件监听接口
	 */
	public interface TouchEventListener {

		/**
		 * 触摸松开
		 */
		abstract void onTouchUp(float x, float y);

		/**
		 * 触摸移动
		 */
		abstract void onTouchMoved(float startX, float startY, float distanceX,
				float distanceY);

		/**
		 * 触摸按下
		 */
		abstract void onTouchDown(float x, float y);

		/**
		 * 缩放
		 */
		abstract void onZoom(float fromLength, float destLength);
	}
}
