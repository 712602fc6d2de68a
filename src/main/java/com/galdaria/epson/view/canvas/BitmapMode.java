/*
 * Concrete image element whose bitmap is read from and written to the shared image cache under the
 * inherited id, with fields for optional text, its color and its font.
 */
package com.galdaria.epson.view.canvas;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.io.Serializable;

/**
 * 图片类
 * 
 */
public class BitmapMode extends BaseBimapMode implements
		Serializable,Cloneable {
	private static final long serialVersionUID = -3826690733621711866L;

	public int Tag_type=0;
	public int type;
	// 文字
	public String text;
	protected int color = Color.BLACK;

	public void setTextColor(Integer color) {
		this.color = color;
	}

	public Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

	/**
	 * Separate from the Paint that getPaint returns, which still comes from the base class.
	 */
	public TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public BitmapMode() {
		super();
	}

	public BitmapMode(Bitmap mBitmap) {
		super(mBitmap);
	}

	public Bitmap getBitmap() {
		return imageCache.get(id);
	}
	
	/**
	 * Replaces the cached bitmap under the existing id; clones, which keep that id, see the new
	 * bitmap too.
	 */
	public void setBitmap(Bitmap mBitmap){
		imageCache.put(id, mBitmap);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		BitmapMode modle = (BitmapMode)super.clone();
		if(attribute !=null){
			modle.attribute = (Attribute)attribute.clone();
		}
		return modle;
	}
	
}
