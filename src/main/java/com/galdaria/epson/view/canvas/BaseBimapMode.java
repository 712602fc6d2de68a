/*
 * Base for canvas image elements: the bitmap lives in the shared ImageCache under a numeric id,
 * while placement and color state sit in an Attribute. Subclasses supply getBitmap, which init and
 * bitmapToCenterDistance read for sizing. getPaint turns the attribute's combined color matrix
 * into a filter on a reused Paint, and is_SZ hit-tests a point against the attribute's path.
 * Elements sort by creation time and compare equal by id.
 */
package com.galdaria.epson.view.canvas;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.FloatMath;

import com.galdaria.cache.saveImg.ImageCache;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

public abstract class BaseBimapMode implements Comparable<BaseBimapMode>,Serializable,
		Cloneable {
	private static final long serialVersionUID = 7047731902243593553L;

	protected ImageCache imageCache = ImageCache.getInstance();
	
	/**
	 * {@link #getBitmap()} 的id
	 */
	protected long id;
	
	/** 下一个 {@link #id}：同一毫秒内创建的图片也各有各的缓存 */
	protected static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
	
	/**
	 * Creation time in milliseconds; compareTo orders elements by it, oldest first.
	 */
	public long sortid;
	
	public Attribute attribute = new Attribute();//图片属性
	
	/** 是否选中 */
	public boolean isEditable = false;
	
	private Paint paint = new Paint();
	
	abstract Bitmap getBitmap();
	
	public BaseBimapMode() {
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}
	
	/**调整图片位置*/
	public void init(float cw,float ch) {
		float mBitmapWidth = getBitmap().getWidth();
		float mBitmapHeight = getBitmap().getHeight();

		// Centers the bitmap in a cw by ch canvas: a 480x640 bitmap in 1080x1920 gives x 300 and y
		// 640, and a bitmap larger than the canvas gives negative values.
		attribute.x = (cw -mBitmapWidth)/2f;
		attribute.y = (ch -mBitmapHeight)/2f;
	}
	public BaseBimapMode(Bitmap mBitmap) {
		this();
		// The id is assigned before the put because getBitmap later looks the bitmap up by this
		// key.
		id = ids.incrementAndGet();
		imageCache.put(id, mBitmap);
		sortid = System.currentTimeMillis();
	}
	
	public Paint getPaint() {
		// A new filter is built on every call, so changes made through the Attribute show on the
		// next paint; the same Paint object is returned each time.
		paint.setColorFilter(new ColorMatrixColorFilter(
				attribute.getColorMatrix()));
		return paint;
	}
	
	@Override
	public boolean equals(Object pObject) {
		boolean flag = false;
		// Equality rests on the id alone, so a clone, which keeps the id, equals its source;
		// arguments that are not BitmapMode are never equal.
		if (pObject instanceof BitmapMode) {
			BitmapMode bean = (BitmapMode) pObject;
			EqualsBuilder equalsBuilder = new EqualsBuilder();
			equalsBuilder.append(id, bean.id);
			flag = equalsBuilder.isEquals();
		}
		return flag;
	}
	
	@Override
	public int compareTo(BaseBimapMode pObject) {
		return CompareToBuilder.reflectionCompare(sortid, pObject.sortid);
	}
	
	
	/**
	 * 判断给定坐标是否在给定图片上
	 * @param mX
	 * @param mY
	 * @return
	 */
	public boolean is_SZ(float mX, float mY) {
		RectF rectF=new RectF();
		// The region is rebuilt from the current path on every call and clipped to the path's
		// bounds truncated to ints, and the touch point is truncated the same way; an empty path
		// gives an empty region and false.
		attribute.p.computeBounds(rectF, true);
		attribute.re.setPath(attribute.p,
				new Region((int)rectF.left, (int)rectF.top, 
						(int)rectF.right, (int)rectF.bottom));
		return attribute.re.contains((int)mX, (int)mY);
	}
	
	/**
	 * 获取图片自身中心点与右下角的距离
	 * @return
	 */
	public float bitmapToCenterDistance() {
		// Half sizes use integer division, so a 301x400 bitmap gives 150 and 200, and the result
		// is sqrt(150*150 + 200*200) = 250.
		int centerToBottomRight_x=getBitmap().getWidth()/2;	//bitmap X的中点到右下角的距离
		int centerToBottomRight_y=getBitmap().getHeight()/2;	//bitmap Y的中点到右下角的距离
		return FloatMath.sqrt(centerToBottomRight_x*centerToBottomRight_x+centerToBottomRight_y*centerToBottomRight_y);	//图片中心点到有下角的距离
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy keeps the same id and so reads the same cached bitmap; only the Attribute is
		// copied in depth.
		BaseBimapMode modle = (BaseBimapMode)super.clone();
		if(attribute !=null){
			modle.attribute = (Attribute)attribute.clone();
		}
		return modle;
	}
}
