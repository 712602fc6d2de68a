package com.epson.smartprint.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class UnitPicture implements Serializable
{
	private static final long serialVersionUID = 1L;
	private transient final int OPERATION_MOVE         = 0;
	private transient final int OPERATION_SCALE_ROTATE = 1;
	//1.Basic information
	transient         Paper     		        paper;
	transient  Bitmap                reserveBitmap;      //only for memory
	transient  Bitmap                unitBitmap;
	transient  Rect                  srcRect;
	transient  RectF                 dstRect;
	int                              dstWidth;
	int                              dstHeight;
	//3.Source bitmap size information
	Size   srcSize;
	Size   srcSizeOrg;         //scaling 1.0
	byte[] byteUnitBitmap;
	byte[] byteReserveBitmap;
	int srcRectL;
	int srcRectT;
	int srcRectR;
	int srcRectB;
	float dstRectL;
	float dstRectT;
	float dstRectR;
	float dstRectB;
	//4.picture status
	float  positionX;         //bitmap base position x
	float  positionY;
	float  baseScale;         //scale factor
	float  baseLength;        //length from base position to a corner point
	float  baseRotate;        //angle of base point and original point
	float  beginRotate;
	float  rotateRadian;      //current rotate angle
	float  oldBaseScale;
	float  oldRotateRadian;
	float  reservePositionX;  //reserve base position x
	float  reservePositionY;  //reserve base position y
	float  reserveRotateRadian;
	Size   reserveSrcSize;
	//5.flags
	boolean onActive;
	int operationType;
	//6.hit position
	float hit_x;
	float hit_y;
	//7.marker position
	float markerX;
	float markerY;

	public UnitPicture(Paper p) {
		paper               = p;
		positionX           = paper.getBaseSize().width / 2.0f;
		positionY           = paper.getBaseSize().height / 2.0f;
		unitBitmap          = null;
		srcRect             = new Rect();
		dstRect             = new RectF();
		srcSize             = new Size(0,0);
		srcSizeOrg          = new Size(0,0);
		baseScale           = 1.0f;
		oldBaseScale        = 1.0f;
		rotateRadian        = 0.0f;
		reservePositionX    = paper.getBaseSize().width / 2.0f;
		reservePositionY    = paper.getBaseSize().height / 2.0f;
		reserveRotateRadian = 0.0f;
		reserveSrcSize      = new Size(0,0);
		onActive            = false;
		operationType       = OPERATION_MOVE;
	}

	private void compDragMove(float distX, float distY) {
		positionX += distX;
		positionY += distY;
		if ((distX != 0.0f) || (distY != 0.0f)) {
			paper.updateUndo(2, this);
		}
	}

	public void compDragRotate(float x, float y) {
		float dx  = x - positionX;
		float dy  = y - positionY;
		float dt  = (float) Math.atan2(dy, dx);
		dt = beginRotate + (dt - baseRotate);
		setAngle(dt);
	}

	public void compDragScale(float x, float y) {
		float dx  = x - positionX;
		float dy  = y - positionY;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		float s   = len / baseLength;
		setScale(s);
	}

	public boolean checkHitActive(float x, float y)
	{
		float dx = x - positionX;
		float dy = y - positionY;
		float rx = positionX + (float)(Math.cos(-rotateRadian) * dx - Math.sin(-rotateRadian) * dy);
		float ry = positionY + (float)(Math.sin(-rotateRadian) * dx + Math.cos(-rotateRadian) * dy);
		hit_x = rx;
		hit_y = ry;

		boolean ret = true;
		if ((((positionX - srcSize.halfWidth) >= rx) || (rx >= (positionX + srcSize.halfWidth))) ||
				(((positionY - srcSize.halfHeight) >= ry) || (ry >= (positionY + srcSize.halfHeight)))) {
			ret = false;
		} else {
			operationType = OPERATION_MOVE;
		}
		return ret;
	}

	public boolean checkHitEdit(float x, float y)
	{
		boolean ret = false;
		float dx = x - positionX;
		float dy = y - positionY;
		float rx = positionX + (float)(Math.cos(-rotateRadian) * dx - Math.sin(-rotateRadian) * dy);
		float ry = positionY + (float)(Math.sin(-rotateRadian) * dx + Math.cos(-rotateRadian) * dy);
		hit_x = rx;
		hit_y = ry;
		float psl = (positionX - srcSize.halfWidth);
		float psr = (positionX + srcSize.halfWidth);
		float pst = (positionY - srcSize.halfHeight);
		float psb = (positionY + srcSize.halfHeight);
		float mar = 30 * paper.scaledDensity;
            //Hit on the top-right corner (marker area): scale/rotate
            if (((psr - mar) < rx) && (rx < (positionX + srcSize.halfWidth + mar)) &&
                    ((pst - mar) < ry) && (ry < (positionY - srcSize.halfHeight + mar))) {
                baseRotate = (float) Math.atan2(y - positionY, x - positionX);
                beginRotate = rotateRadian;
                oldBaseScale = baseScale;
                oldRotateRadian = rotateRadian;
                operationType = OPERATION_SCALE_ROTATE;
                ret = true;
            } else if ((psl < rx) && (rx < psr) && (pst < ry) && (ry < psb)) {
                operationType = OPERATION_MOVE;
                ret = true;
            }

		if (ret) {
			paper.updateUndo(0, this);
			reservePositionX    = positionX;
			reservePositionY    = positionY;
			reserveRotateRadian = rotateRadian;
			reserveSrcSize.width      = srcSize.width;
			reserveSrcSize.height     = srcSize.height;
			reserveSrcSize.halfWidth  = srcSize.halfWidth;
			reserveSrcSize.halfHeight = srcSize.halfHeight;
		}
		return ret;
	}

	public void convertToSerial() {
		ByteArrayOutputStream out;

		out = new ByteArrayOutputStream();
		if (unitBitmap != null) {
			unitBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byteUnitBitmap = out.toByteArray();
		}

		out.reset();
		if (reserveBitmap != null) {
			reserveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byteReserveBitmap = out.toByteArray();
		}
		if (srcRect == null) {
			srcRectL = 0;
			srcRectT = 0;
			srcRectR = 0;
			srcRectB = 0;
		} else {
			srcRectL = srcRect.left;
			srcRectT = srcRect.top;
			srcRectR = srcRect.right;
			srcRectB = srcRect.bottom;
		}
		if (dstRect == null) {
			dstRectL = 0.0f;
			dstRectT = 0.0f;
			dstRectR = 0.0f;
			dstRectB = 0.0f;
		} else {
			dstRectL = dstRect.left;
			dstRectT = dstRect.top;
			dstRectR = dstRect.right;
			dstRectB = dstRect.bottom;
		}
	}

	public void destroy()
	{
		if (unitBitmap != null) {
			unitBitmap.recycle();
			unitBitmap = null;
		}
		if (reserveBitmap != null) {
			reserveBitmap.recycle();
			reserveBitmap = null;
		}
	}

	public Bitmap getUnitBitmap()
	{
		return unitBitmap;
	}

	public void setUnitBitmap(Bitmap btmp)
	{
		unitBitmap = btmp;
	}

	public void draw(Canvas canvas)
	{
		if (unitBitmap != null) {
			float marginX = paper.getDrawMargin().width;
			float marginY = paper.getDrawMargin().height;
			float scale   = paper.getDrawScale();

			dstRect.left   = (positionX - srcSize.halfWidth)  * scale + marginX;//positionX: Xposition of bitmap holding position
			dstRect.right  = (positionX + srcSize.halfWidth)  * scale + marginX;//halfWidth: 1/2 width of bitmap
			dstRect.top    = (positionY - srcSize.halfHeight) * scale + marginY;//positionY: Yposition of bitmap holding position
			dstRect.bottom = (positionY + srcSize.halfHeight) * scale + marginY;//halfHeight: 1/2 height of bitmap

			canvas.save();//Save canvas starting vertical 0 degrees
			canvas.rotate((float)(180 * rotateRadian / Math.PI ), positionX * scale + marginX, positionY * scale + marginY);
			canvas.drawBitmap(unitBitmap, srcRect, dstRect, null);
			//Draw the frame if currently selected
			if (onActive) {
				//Draw frame and icon
				drawFrame(canvas, dstRect);
			}
			canvas.restore();//Restore canvas start according to vertical: 0 degrees
		}
	}

	public void drawDebugFrame(Canvas canvas, RectF rect) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(1);
	}

	public void drawFrame(Canvas canvas, RectF rect) {
		Log.e("测试====测试", "测试====测试");
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float[] FRAMEDASH = {10, 8};
		paint.setPathEffect(new DashPathEffect(FRAMEDASH, 0));
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(4);
		canvas.drawRect(rect, paint);

		if (paper.markerBitmap != null) {
			int markerW = paper.markerBitmap.getWidth() / 2;
			int markerH = paper.markerBitmap.getHeight() / 2;
			canvas.drawBitmap(paper.markerBitmap, rect.right - markerW, rect.top - markerH, paint);
			markerX = rect.right - markerW;
			markerY = rect.top - markerH;
		}
	}

	public void drawInnerCanvas(Canvas canvas) {
		if (unitBitmap != null) {
			dstRect.left   = (positionX - srcSize.halfWidth)-(srcSize.halfWidth/12);
			dstRect.right  = (positionX + srcSize.halfWidth)+(srcSize.halfWidth/12) ;
			dstRect.top    = (positionY - srcSize.halfHeight)-(srcSize.halfHeight/12);
			dstRect.bottom = (positionY + srcSize.halfHeight)+(srcSize.halfHeight/12);
			Log.v("zlt","srcSize------" + srcSize.toString());
			Log.v("zlt","dstRect------" + dstRect.toString());

			canvas.save();
			canvas.rotate((float) (180 * rotateRadian / Math.PI), positionX, positionY);
			canvas.drawBitmap(unitBitmap, srcRect, dstRect, null);
			canvas.restore();
		}

	}

	public void execUndoMove()
	{
		positionX = reservePositionX;
		positionY = reservePositionY;
		paper.updateUndo(0, this);
	}

	public void execUndoRotateScale()
	{
		rotateRadian = oldRotateRadian;
		//Restore previous size
		srcSize.width  = reserveSrcSize.width;
		srcSize.height = reserveSrcSize.height;
		baseScale = oldBaseScale;
		srcSize.halfWidth  = srcSizeOrg.halfWidth  * baseScale;
		srcSize.halfHeight = srcSizeOrg.halfHeight * baseScale;
		paper.updateUndo(0, this);
	}

	public void execUndoTrimming()
	{
		if (reserveBitmap != null) {
			updateBitmap(reserveBitmap);
			reserveBitmap.recycle();
			reserveBitmap = null;
		}
		paper.updateUndo(0, this);
	}

	public boolean loadBitmapFullsize(Bitmap importBitmap)
	{
		if (importBitmap == null) {
			return false;
		}
		int org_width  = importBitmap.getWidth();
		int org_height = importBitmap.getHeight();
		switch (paper.paperOrientation) {
			case 0:
				//Landscape image: 90 degree clockwise rotation
				if (org_width > org_height) {
					Matrix mat = new Matrix();
					mat.postRotate(90.0f);
					importBitmap = Bitmap.createBitmap(importBitmap, 0, 0, org_width, org_height, mat, true);
					org_width  = importBitmap.getWidth();
					org_height = importBitmap.getHeight();
				}
				break;
			case 1:
				//Portrait image: 90 degree clockwise rotation
				if (org_width < org_height) {
					Matrix mat = new Matrix();
					mat.postRotate(90.0f);
					importBitmap = Bitmap.createBitmap(importBitmap, 0, 0, org_width, org_height, mat, true);
					org_width  = importBitmap.getWidth();
					org_height = importBitmap.getHeight();
				}
				break;
			default:
				break;
		}

		Bitmap btmpTrimming = null;
		float orgAspectRatio = (float)org_width / (float)org_height;
		if (paper.baseSize.aspectRatio >= orgAspectRatio) {
			//Image is relatively taller than paper: crop height (center)
			int trm_height = (int) Math.ceil(org_width / paper.baseSize.aspectRatio);
			int yPosiTrimming = (int) ((org_height - trm_height) / 2.0f);
			btmpTrimming = Bitmap.createBitmap(importBitmap, 0, yPosiTrimming, org_width, trm_height);
		} else {
			//Image is relatively wider than paper: crop width (center)
			int trm_width     = (int) Math.ceil(org_height * paper.baseSize.aspectRatio);
			int xPosiTrimming = (org_width - trm_width) / 2;
			btmpTrimming = Bitmap.createBitmap(importBitmap, xPosiTrimming, 0, trm_width, org_height);
		}
		if (btmpTrimming == null) {
			return false;
		}
		unitBitmap = Bitmap.createScaledBitmap(btmpTrimming,
				(int) (paper.getBaseSize().width),
				(int) (paper.getBaseSize().height),
				true);
		if (unitBitmap == null) {
			btmpTrimming.recycle();
			return false;
		}

		srcSize.set(unitBitmap.getWidth(),unitBitmap.getHeight());
		srcRect       = new Rect(0,0,(int) srcSize.width, (int) srcSize.height); //Doesn't care
		baseLength = (float) Math.sqrt(
				srcSize.halfWidth  * srcSize.halfWidth +
						srcSize.halfHeight * srcSize.halfHeight );
		srcSizeOrg.width        = srcSize.width;
		srcSizeOrg.height       = srcSize.height;
		srcSizeOrg.halfWidth    = srcSize.halfWidth;
		srcSizeOrg.halfHeight   = srcSize.halfHeight;
		srcSizeOrg.aspectRatio  = srcSize.aspectRatio;
		if (btmpTrimming != unitBitmap) {
			btmpTrimming.recycle();
		}
		return true;
	}

	public boolean loadBitmapNormal(Bitmap importBitmap)
	{
		if (importBitmap == null) {
			Log.e("====loadBitmapNormal====","false");
			return false;
		}
		float cf_aspectRatio = (paper.getBaseSize().width  - 20.0f - 20.0f) /
				(paper.getBaseSize().height - 20.0f - 20.0f);
		int   org_width      = importBitmap.getWidth();
		int   org_height     = importBitmap.getHeight();
		float nrmlRatio;

		int drawAreaWidth  = 0;
		int drawAreaHeight = 0;
		switch (paper.paperOrientation) {
			case 0:
				Log.e("====loadBitmapNormal====","// '\0'");
				//Horizontal image
				nrmlRatio = (float)(paper.getBaseSize().width - 20.0f - 20.0f) /
						(float)org_width;
				drawAreaWidth  = (int) (org_width  * nrmlRatio + 0.5f);
				drawAreaHeight = (int) (org_height * nrmlRatio + 0.5f);
				break;
			case 1:
				Log.e("====loadBitmapNormal====","// '\u0001'");
				//Vertical image
				nrmlRatio = (float)(paper.getBaseSize().height - 20.0f - 20.0f) /
						(float)org_height;
				drawAreaWidth  = (int) (org_width  * nrmlRatio + 0.5f);
				drawAreaHeight = (int) (org_height * nrmlRatio + 0.5f);
				break;
			default:
				break;
		}

		unitBitmap = Bitmap.createScaledBitmap(importBitmap,
				drawAreaWidth+5, drawAreaHeight,
				true);
		if (unitBitmap == null) {
			Log.e("====loadBitmapNormal====","unitBitmap");
			return false;
		}

		srcSize.set(unitBitmap.getWidth(),unitBitmap.getHeight());
		srcRect       = new Rect(0,0,(int) srcSize.width, (int) srcSize.height); //Doesn't care
		if (srcSize.aspectRatio >= cf_aspectRatio) {
			//When image aspect ratio is larger than draw area aspect ratio
			srcSize.halfWidth  = (srcSize.height * srcSize.aspectRatio) / 2.0f;
			srcSize.halfHeight =  srcSize.height / 2.0f;
		} else {
			srcSize.halfWidth  = srcSize.width / 2.0f;
			srcSize.halfHeight = (srcSize.width / srcSize.aspectRatio) / 2.0f;
		}
		baseLength = (float) Math.sqrt(
				srcSize.halfWidth  * srcSize.halfWidth +
						srcSize.halfHeight * srcSize.halfHeight );
		srcSizeOrg.width        = srcSize.width;
		srcSizeOrg.height       = srcSize.height;
		srcSizeOrg.halfWidth    = srcSize.halfWidth;
		srcSizeOrg.halfHeight   = srcSize.halfHeight;
		srcSizeOrg.aspectRatio  = srcSize.aspectRatio;
		//Release the source bitmap (not used after this)
		if(importBitmap!=null){
			importBitmap.recycle();}
		return true;
	}

	public void operation (float x, float y, float dx, float dy) {
		switch (operationType) {
			case OPERATION_MOVE:
				compDragMove(dx, dy);
				break;
			case OPERATION_SCALE_ROTATE:
				compDragScale(x, y);
				compDragRotate(x, y);
				break;
			default:
				break;
		}
	}

	public void restoreFromSerial(Paper p)
	{
		paper = p;
		if (byteUnitBitmap != null) {
			unitBitmap = BitmapFactory.decodeByteArray(byteUnitBitmap, 0, byteUnitBitmap.length);
		}
		if (byteReserveBitmap != null) {
			reserveBitmap = BitmapFactory.decodeByteArray(byteReserveBitmap, 0, byteReserveBitmap.length);
		}
		srcRect = new Rect(srcRectL, srcRectT, srcRectR, srcRectB);
		dstRect = new RectF(dstRectL, dstRectT, dstRectR, dstRectB);
	}

	public void rotate(float deltaRot) {
		oldRotateRadian = rotateRadian;
		rotateRadian += deltaRot;
		paper.updateUndo(3, this);
	}

	public boolean scaling(float deltaScale) {
		boolean ret = false;
		//Size of current * scaling = after scaling
		int cfSrcWidth  = (int) (srcSizeOrg.width  * baseScale);
		int cfSrcHeight = (int) (srcSizeOrg.height * baseScale);
		int papWidth    = (int) (paper.baseSize.width);
		int papHeight   = (int) (paper.baseSize.height);
		if (deltaScale < 1.0f) {
			//Can not be shrunk to 1 or less
			if ((cfSrcWidth >= 1 )||( cfSrcHeight >= 1)) {
				oldBaseScale = baseScale;
				baseScale *= deltaScale;
				srcSize.halfWidth  = srcSizeOrg.halfWidth  * baseScale;
				srcSize.halfHeight = srcSizeOrg.halfHeight * baseScale;
				paper.updateUndo(3, this);
				ret = true;
			}
		} else {
			//Can not be enlarged above paper size
			if ((cfSrcWidth < papWidth) || (cfSrcHeight < papHeight)) {
				oldBaseScale = baseScale;
				baseScale *= deltaScale;
				srcSize.halfWidth  = srcSizeOrg.halfWidth  * baseScale;
				srcSize.halfHeight = srcSizeOrg.halfHeight * baseScale;
				paper.updateUndo(3, this);
				ret = true;
			}
		}
		return ret;
	}

	public void setAngle(float a) {
		if (a != rotateRadian) {
			rotateRadian = a;
			paper.updateUndo(3, this);
		}
	}

	public boolean setBitmap(Bitmap importBitmap)
	{
		float cf_aspectRatio;
		if (paper.dataType != 0) {
			cf_aspectRatio = paper.getBaseSize().width / paper.getBaseSize().height;
		} else {
			cf_aspectRatio = (paper.getBaseSize().width  - 20.0f - 20.0f) /
					(paper.getBaseSize().height - 20.0f - 20.0f);
		}

		unitBitmap = importBitmap.copy(Bitmap.Config.ARGB_8888, false);

		srcSize.set(unitBitmap.getWidth(),unitBitmap.getHeight());
		srcRect       = new Rect(0,0,(int) srcSize.width, (int) srcSize.height); //Doesn't care
		if (srcSize.aspectRatio >= cf_aspectRatio) {
			srcSize.halfWidth  = (srcSize.height * cf_aspectRatio) / 2.0f;
			srcSize.halfHeight =  srcSize.height / 2.0f;
		} else {
			srcSize.halfWidth  = srcSize.width / 2.0f;
			srcSize.halfHeight = (srcSize.width / cf_aspectRatio) / 2.0f;
		}
		baseLength = (float) Math.sqrt(
				srcSize.halfWidth  * srcSize.halfWidth +
						srcSize.halfHeight * srcSize.halfHeight );
		srcSizeOrg.width        = srcSize.width;
		srcSizeOrg.height       = srcSize.height;
		srcSizeOrg.halfWidth    = srcSize.halfWidth;
		srcSizeOrg.halfHeight   = srcSize.halfHeight;
		srcSizeOrg.aspectRatio  = srcSize.aspectRatio;

		return true;
	}

	public void setScale(float s) {
		if (s != baseScale) {
			baseScale = s;
			srcSize.halfWidth  = srcSizeOrg.halfWidth  * s;
			srcSize.halfHeight = srcSizeOrg.halfHeight * s;
			paper.updateUndo(3, this);
		}
	}

	public boolean setStampBitmap(Bitmap importBitmap)
	{
		unitBitmap = importBitmap.copy(Bitmap.Config.ARGB_8888, false);

		srcSize.set(unitBitmap.getWidth(),unitBitmap.getHeight());
		srcRect       = new Rect(0,0,(int) srcSize.width, (int) srcSize.height); //Doesn't care
		srcSize.halfWidth  = srcSize.width / 2.0f;
		srcSize.halfHeight = srcSize.height / 2.0f;
		baseLength = (float) Math.sqrt(
				srcSize.halfWidth  * srcSize.halfWidth +
						srcSize.halfHeight * srcSize.halfHeight );
		srcSizeOrg.width        = srcSize.width;
		srcSizeOrg.height       = srcSize.height;
		srcSizeOrg.halfWidth    = srcSize.halfWidth;
		srcSizeOrg.halfHeight   = srcSize.halfHeight;
		srcSizeOrg.aspectRatio  = srcSize.aspectRatio;

		return true;
	}

	public void updateBitmap(Bitmap btmp)
	{
		reserveBitmap = unitBitmap.copy(Bitmap.Config.ARGB_8888, true);
		unitBitmap = btmp;
		if (unitBitmap != null) {
			srcSize.set(unitBitmap.getWidth(),unitBitmap.getHeight());
			srcRect       = new Rect(0,0,(int) srcSize.width, (int) srcSize.height); //Doesn't care
			baseLength = (float) Math.sqrt(
					srcSize.halfWidth  * srcSize.halfWidth +
							srcSize.halfHeight * srcSize.halfHeight );
			srcSizeOrg.width        = srcSize.width;
			srcSizeOrg.height       = srcSize.height;
			srcSizeOrg.halfWidth    = srcSize.halfWidth;
			srcSizeOrg.halfHeight   = srcSize.halfHeight;
			srcSizeOrg.aspectRatio  = srcSize.aspectRatio;

			//Resume the original size
			srcSize.halfWidth  = srcSizeOrg.halfWidth  * baseScale;
			srcSize.halfHeight = srcSizeOrg.halfHeight * baseScale;
		}
	}
};
