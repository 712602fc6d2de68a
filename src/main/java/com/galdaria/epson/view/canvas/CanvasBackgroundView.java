/*
 * Composes a fitted, centered background image, a shaded border around it and a list of image
 * layers into an offscreen bitmap sized in onMeasure, then copies that bitmap onto the view. A
 * touch picks the topmost layer with an opaque pixel under the finger and recolors it so the
 * touched color becomes the currently chosen one. Later color and brightness changes go through
 * each layer's Attribute matrices and show on the next draw. onMeasure must run before draw, and
 * setBackgroundBitmap supplies the dimensions the fitting uses.
 */
package com.galdaria.epson.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CanvasBackgroundView extends View{

    private int width;
    private int height;
    private Paint mPaint;
    private Bitmap backgroundBitmap;
    //底片的宽和高
    private int drawWidth;
    private int drawHeight;
    //填充里的图像
    public List<MJBitmapMode> mjBitmapModes = new ArrayList<MJBitmapMode>();
    private Bitmap canvasBitmap = null;
    private Canvas tempCanvas = null;
    //点中图像的rgb值
    private int currentRGB;
    public boolean is_changeRGB = false;
    private int gapColor = 0x3f000000;
    private MJBitmapMode curentMjBitmapMode = null;
    
    public CanvasBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentRGB = 0;
        init();
    }

    public CanvasBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasBackgroundView(Context context) {
        this(context, null);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width=MeasureSpec.getSize(widthMeasureSpec);
        height=MeasureSpec.getSize(heightMeasureSpec);
        // Bitmap.createBitmap rejects zero sizes, so a zero measure still yields a 1x1 bitmap; the
        // bitmap and its canvas are replaced on every measure pass, and RGB_565 keeps no alpha.
        canvasBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        tempCanvas = new Canvas(canvasBitmap);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // All painting goes into canvasBitmap: it is cleared to white, the background and gap are
        // drawn, then the layers on top, and only then is the finished bitmap copied to the view.
        tempCanvas.drawColor(Color.WHITE);
    	drawbackground(tempCanvas);
    	drawMj(canvas);
    	canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }
    
    private void drawbackground(Canvas canvas) {
    	float scalewidth = width * 1.f / drawWidth;
        float scaleheight = height * 1.f / drawHeight;
        //计算图片大小跟截图框一致的缩放值
        float scale = Math.min(scalewidth, scaleheight);
        // Example: a 1000x1000 background in a 1080x1200 view gives scale min(1.08, 1.2) = 1.08.
        // The fitted height 1080 exceeds 900, three quarters of the height, so scale drops to
        // 0.972, which leaves dx 54 and dy 114.
        if (drawHeight * scale > (height * 3 / 4)) {   //防止高度过高
            scale = scale * 9 / 10;
        }
        Matrix matrix=new Matrix();
        matrix.setScale(scale, scale);
    	float dx = (width - drawWidth * scale) / 2;
        float dy = (height - drawHeight * scale) / 2;
        matrix.postTranslate(dx, dy);
        if (backgroundBitmap != null) {  
            canvas.drawBitmap(backgroundBitmap, matrix, null);
            drawGap(canvas);
        }        
    }
    
    /**
     * Repeats the fitting math of drawbackground so the four bands line up with the drawn image.
     * The top and bottom bands span the full width, and the side bands fill between them. The
     * right band ends at drawWidth*scale + 2*dx, which equals width, and both side bands reach
     * 0.01 past the image edges.
     */
    private void drawGap(Canvas canvas) {
    	float scalewidth = width * 1.f / drawWidth;
        float scaleheight = height * 1.f / drawHeight;
        //计算图片大小跟截图框一致的缩放值
        float scale = Math.min(scalewidth, scaleheight);
        if (drawHeight * scale > (height * 3 / 4)) {   //防止高度过高
            scale = scale * 9 / 10;
        }
    	float dx = (width - drawWidth * scale) / 2;
        float dy = (height - drawHeight * scale) / 2;
        //设置画笔为填充模式
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(gapColor);
        canvas.drawRect(new RectF(0, 0, width, dy), mPaint);
        canvas.drawRect(new RectF(0, drawHeight*scale+dy, width, height),mPaint);
        canvas.drawRect(new RectF(0, dy, dx+.01f, height-dy), mPaint);
        canvas.drawRect(new RectF(drawWidth*scale+dx-0.01f, dy, drawWidth*scale+dx*2, height-dy),mPaint);
    }
    
    /**
     * Draws onto tempCanvas rather than the canvas argument, so layers land in canvasBitmap above
     * the background; list order is paint order, with later entries on top.
     */
    void drawMj(Canvas canvas){
    	for(int i=0;i<mjBitmapModes.size();i++){
        	MJBitmapMode mjBitmapMode = mjBitmapModes.get(i);
        	tempCanvas.drawBitmap(mjBitmapMode.getBitmap(), mjBitmapMode.getMatrix(tempCanvas), mjBitmapMode.getPaint());
        }
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
    	// The size is read before anything is stored, so passing null throws.
    	drawWidth = backgroundBitmap.getWidth();
        drawHeight = backgroundBitmap.getHeight();
        this.backgroundBitmap = backgroundBitmap;
        postInvalidate();
    }
    
    /**
     * Does not invalidate; the new color shows on the next draw.
     */
    public void setGapColor(int gapColor) {
		this.gapColor = gapColor;
	}
    
    private MJBitmapMode findBitmap(float x,float y){
    	// Walks from the last layer back so the layer painted on top is tested first. The touch
    	// point becomes a bitmap pixel by removing the layer's offset and dividing by its scale:
    	// offset x 100, scale 2 and touch x 300 give column 100. A point outside the bitmap makes
    	// getPixel throw, and the loop moves on to the layer below.
    	for (int i = mjBitmapModes.size() - 1; i >= 0; i--) {
    		MJBitmapMode mjBitmapMode = mjBitmapModes.get(i);
    		try {
				int pixel = mjBitmapMode.getBitmap().getPixel(
						(int)((x - mjBitmapMode.attribute.x) / mjBitmapMode.scale),
						(int)((y - mjBitmapMode.attribute.y) / mjBitmapMode.scale));
				if(pixel!=Color.TRANSPARENT){
					Log.e("TAG","color = "+Color.red(pixel)+"--"+Color.green(pixel)+"----"+Color.blue(pixel));
					// The matrix maps the touched color to currentRGB, and that touched color is
					// kept in pixel so changeRGB can later retarget from the same source color.
					mjBitmapMode.attribute.changeRGBMatrix(pixel, currentRGB);
					mjBitmapMode.currentRGB = currentRGB;
					mjBitmapMode.pixel = pixel;
					return mjBitmapMode;
				}else{
					Log.e("TAG","TRANSPARENT = "+ pixel);
				}
			} catch (Exception e) {
				continue;
			}
		}
    	return null;
    }
    
    /**
     * Copies the given elements into this view's own list, replacing any previous layers.
     */
    public void addMJBitmapModes(List<MJBitmapMode> mjbitmapModes){
    	this.mjBitmapModes.clear();
    	this.mjBitmapModes.addAll(mjbitmapModes);
    	postInvalidate();
    }
    
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		Log.d("TAG","点击");
		// Only ACTION_DOWN selects; returning true keeps the rest of the gesture coming to this
		// view. A touch that hits no opaque layer pixel sets the selection to null, so changeRGB
		// then only records the color.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            curentMjBitmapMode = findBitmap(event.getX(),event.getY());
            if (curentMjBitmapMode!=null) {    	
            	postInvalidate();
			}
            break;
		default:
			break;
		}
		return true;
    }
	
	/**
	 * 修改亮度
	 * @param progress
	 */
	public void changeBrightness(int progress) {
		// The progress value is added to each layer's running brightness total rather than
		// replacing it, so passing 20 twice leaves an offset of 40. invalidate, unlike
		// postInvalidate, must be called on the UI thread.
		for(int i=0;i<mjBitmapModes.size();i++){
			 BaseBimapMode bitmapMode = mjBitmapModes.get(i);
			 bitmapMode.attribute.ChangeBrightMatrix(progress);
		}
		if(mjBitmapModes.size()>0)invalidate();
	}
	
	/**
	 * 修改rgb
	 * @param rgb
	 */
	public void changeRGB(int rgb) {
		// The color is stored first so the next touch also uses it. The selected layer's matrix is
		// rebuilt from its saved touched color, so changes never compound: touched red 200 with
		// chosen reds 50 and then 100 gives offsets -150 and then -100.
		currentRGB = rgb;
		if (curentMjBitmapMode != null) {
			curentMjBitmapMode.attribute.changeRGBMatrix(curentMjBitmapMode.pixel, currentRGB);
			curentMjBitmapMode.currentRGB = currentRGB;  
			postInvalidate();
		} 
	}
	
	/**
	 * Lets callers choose which layer changeRGB recolors without a touch; changeRGB uses that
	 * layer's stored pixel as the source color.
	 */
	public void setCurentMjBitmapMode(MJBitmapMode curentMjBitmapMode) {
		this.curentMjBitmapMode = curentMjBitmapMode;
	}

}
