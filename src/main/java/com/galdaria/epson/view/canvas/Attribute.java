/*
 * Holds the placement, geometry and color-adjustment state of one image element, and deep-copies
 * most of it on clone. Position and the hit-test path are read by the element's placement and
 * touch code. Two color matrices are combined on demand into the matrix used to paint the image:
 * one shifts each channel toward a chosen color, the other adds a cumulative brightness offset.
 */
package com.galdaria.epson.view.canvas;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;

import java.io.Serializable;

public class Attribute implements Cloneable, Serializable {

	private static final long serialVersionUID = 3416485704450718046L;
	
	public static final float DEFAULT_DEGREE = 0;
	public static final float DEFAULT_SCALE = 1.0f;
	public static final boolean DEFAULT_EDITABLE = true;
	
	public float x = 0;
	public float y = 0;
	public Path p = new Path();
	public Region re = new Region();
	public Rect controlRect = new Rect();
	public PointF mControlPoint = new PointF();
	public PointF mCenterPoint = new PointF();
	
	public Matrix matrix = new Matrix();
	public ColorMatrix rgb_Matrix = new ColorMatrix();
	public ColorMatrix brightMatrix = new ColorMatrix();
	/**
	 * Running total of all brightness steps passed to ChangeBrightMatrix; it is the offset written
	 * into brightMatrix.
	 */
	public int brightness = 0;
	
	public float mDegree = DEFAULT_DEGREE;	//角度
	public float mScale = DEFAULT_SCALE;	//比例
	// 四个顶点
	public PointF mLTPoint;
	public PointF mRTPoint;
	public PointF mRBPoint;
	public PointF mLBPoint;
	
	/**
	 * super.clone copies references, so each non-null point, matrix and path is replaced by a
	 * fresh copy; the copy's points, matrices and path can then change without touching the
	 * source's.
	 */
	public Object clone() throws CloneNotSupportedException {
		Attribute mAttribute = (Attribute)super.clone();
		mAttribute.brightness = brightness;
		if(mControlPoint !=null){
			mAttribute.mControlPoint = new PointF(mControlPoint.x, mControlPoint.y);
		}
		if(mCenterPoint !=null){
			mAttribute.mCenterPoint = new PointF(mCenterPoint.x, mCenterPoint.y);
		}
		if(matrix !=null){
			mAttribute.matrix = new Matrix(matrix);
		}
		if(rgb_Matrix !=null){
			mAttribute.rgb_Matrix = new ColorMatrix(rgb_Matrix);
		}
		if(brightMatrix !=null){
			mAttribute.brightMatrix = new ColorMatrix(brightMatrix);
		}
		if(re !=null){
			mAttribute.re.set(re);
		}
		if(p !=null){
			mAttribute.p = new Path(p);
		}
		
		if(mLTPoint !=null){
			mAttribute.mLTPoint = new PointF(mLTPoint.x, mLTPoint.y);
		}
		if(mRTPoint !=null){
			mAttribute.mRTPoint = new PointF(mRTPoint.x, mRTPoint.y);
		}
		if(mRBPoint !=null){
			mAttribute.mRBPoint = new PointF(mRBPoint.x, mRBPoint.y);
		}
		if(mLBPoint !=null){
			mAttribute.mLBPoint = new PointF(mLBPoint.x, mLBPoint.y);
		}
		return mAttribute;
	}

    /**
     * 
     * @param curentColor    初始颜色
     * @param changeColor    目标颜色
     */
	public void changeRGBMatrix(int curentColor, int changeColor) {
		// Each channel gets an offset of target minus current, so the touched color maps exactly
		// to the target and every other color shifts by the same amount, clamped to 0..255. For
		// example, current red 200 and target red 50 give -150, so red 230 becomes 80. The matrix
		// is rebuilt each time, not combined with the previous one.
		rgb_Matrix.set(new float[] { 
                1, 0, 0, 0, Color.red(changeColor)-Color.red(curentColor),
				0, 1, 0, 0, Color.green(changeColor)-Color.green(curentColor),
				0, 0, 1, 0, Color.blue(changeColor)-Color.blue(curentColor),
				0, 0, 0, 1, 0 });
	}

	/**
	 * Adds the step to the running total and writes that total as the same offset on red, green
	 * and blue; calls with 10 then 20 leave an offset of 30.
	 */
	public void ChangeBrightMatrix(int brightness) {
		this.brightness += brightness;
		brightMatrix.set(new float[] { 
				1, 0, 0, 0, this.brightness, 
				0, 1, 0, 0,	this.brightness, 
				0, 0, 1, 0, this.brightness,
				0, 0, 0, 1, 0 });
	}

	/**
	 * Builds a new matrix, so neither field changes; postConcat makes the color shift apply first
	 * and the brightness offset second.
	 */
	public ColorMatrix getColorMatrix() {
		ColorMatrix cm = new ColorMatrix(rgb_Matrix);
		cm.postConcat(brightMatrix);
		return cm;
	}

}
