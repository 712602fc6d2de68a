/*
 * Draws a foreground image scaled to fit the view and centered, using the same fitting rule as
 * CanvasBackgroundView, and shades the area around the fitted rectangle with gapColor. The frame
 * size comes from setForegroundBitmap or, without an image, from setForeground; until one of them
 * is called the sizes stay 0 and nothing is drawn. Unlike the background view, it draws straight
 * onto the view's canvas.
 */
package com.galdaria.epson.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CanvasForegroundView extends View {

    private int width;
    private int height;
    private Paint mPaint;
	private Bitmap foregroundBitmap;
    //底片的宽和高
    private int drawWidth = 0;
    private int drawHeight = 0;
    private int gapColor = 0x3f000000;

    public CanvasForegroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CanvasForegroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasForegroundView(Context context) {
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
    
    /**
     * Only records the measured size for the fitting math; no offscreen bitmap is kept here.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width=MeasureSpec.getSize(widthMeasureSpec);
        height=MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    	drawbackground(canvas);
    }
    
    private void drawbackground(Canvas canvas) {
    	float scalewidth = width * 1.f / drawWidth;
        float scaleheight = height * 1.f / drawHeight;
        //计算图片大小跟截图框一致的缩放值
        float scale = Math.min(scalewidth, scaleheight);
        // Example: a 600x800 frame in a 1080x1920 view gives scale min(1.8, 2.4) = 1.8. The fitted
        // height 1440 is not above 1440, so the scale stays, with dx 0 and dy 240.
        if (drawHeight * scale > (height * 3 / 4)) {   //防止高度过高
            scale = scale * 9 / 10;
        }
        Matrix matrix=new Matrix();
        matrix.setScale(scale, scale);
    	float dx = (width - drawWidth * scale) / 2;
        float dy = (height - drawHeight * scale) / 2;
        matrix.postTranslate(dx, dy);
        if (foregroundBitmap != null) {
            canvas.drawBitmap(foregroundBitmap, matrix, null);
            drawGap(canvas);
        }
        else if (drawWidth != 0 || drawHeight != 0){
        	drawGap(canvas);
        }
    }
    
    /**
     * Mirrors the scale and offsets of drawbackground so the bands meet the image edges; the right
     * band ends at drawWidth*scale + 2*dx, which equals width.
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
    
    public void setForegroundBitmap(Bitmap foregroundBitmap) {
    	this.foregroundBitmap = foregroundBitmap;
    	drawWidth = foregroundBitmap.getWidth();
        drawHeight = foregroundBitmap.getHeight();
        postInvalidate();
    }
    
    /**
     * Sets the frame size without an image; a foregroundBitmap set earlier is kept and is then
     * scaled by these dimensions rather than its own.
     */
    public void setForeground(int foregroundwidth, int foregroundheight) {
    	drawWidth = foregroundwidth;
        drawHeight = foregroundheight;
        postInvalidate();
    }
    
    /**
     * Does not invalidate; the new color shows on the next draw.
     */
    public void setGapColor(int gapColor) {
		this.gapColor = gapColor;
	}

}
