/*
 * Lays out a sticker page as a grid of equal cells and renders it to a bitmap. The page is an A4
 * sheet of 595 by 842 units scaled by 4, so 2380 by 3368 pixels. initdata sizes the grid, the
 * cells, their padding and the centring margins for an on-screen preview at a given scale, and
 * adds one TieZhiSrcMode per cell. creatBitmap works out the same layout at full page size and
 * draws each cell's image in row-major order. Set rows, columns and type before calling either
 * method, because both read them.
 */
package com.galdaria.epson.activity.tiezhi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.epson.android.smartprint.R;
import com.galdaria.epson.utils.BitmapUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TieZhiMode implements Serializable {
	private static final long serialVersionUID = -2228160146186524585L;
	/**
	 * Base page size in units; A4Width and A4Height multiply it by scanl, giving the
	 * full-resolution page that creatBitmap draws on.
	 */
	public static double baseA4Width = 595;
	public static double baseA4Height = 842;
	public static double scanl = 4.0;
	public static double A4Width = (baseA4Width) * scanl;
	public static double A4Height = (baseA4Height) * scanl;
	public static int Type_Rect = 1;// 矩形图片
	public static int Type_RoundRect = 2;// 圆脚矩形
	public static int Type_Circle = 3;// 圆形
	public int itemviewHeight;
	public int itemviewWidth;
	public int rows = 0;
	public int columns = 0;
	public double gridViewWidth = 0d;// 网格区域宽
	public double gridViewHeight = 0d;// 网格区域高
	/**
	 * Grid height divided by grid width: initdata derives the preview grid height as gridViewWidth
	 * times this ratio.
	 */
	public double Gh_Gw_ratio = 0d;// 网格区域高度与宽度比值
	public double itemWidthratio = 0d;
	public double itemHeightratio = 0d;
	public int itemviewHpading = 0;
	public int itemviewVpading = 0;
	public double itemviewHpadingratio = 0d;
	public double itemviewVpadingratio = 0d;
	public double gridViewHpading = 0d;
	public double gridViewVpading = 0d;
	/**
	 * Stores the layout code chosen by the editing screen (2, 4, 9, 16 or 20); nothing in this
	 * class reads it.
	 */
	public int modetype = 0;
	public int type = 0;
	public List<TieZhiSrcMode> tieZhiSrcModeList = new ArrayList<TieZhiSrcMode>();
	public double cornerRadius = 0;
	/**
	 * Preview scale factor applied to A4Width; only initdata uses it, and creatBitmap always works
	 * at full page size.
	 */
	private double scale;

	public TieZhiMode(double scale, double Gh_Gw_ratio, double itemWidthratio, double itemHeightratio,
			double itemviewHpadingratio, double itemviewVpadingratio) {
		// Uses a corner radius of 0.
		this(scale, Gh_Gw_ratio, itemWidthratio, itemHeightratio, itemviewHpadingratio, itemviewVpadingratio, 0);
	}

	public TieZhiMode(double scale, double Gh_Gw_ratio, double itemWidthratio, double itemHeightratio,
			double itemviewHpadingratio, double itemviewVpadingratio, double cornerRadius) {
		this.Gh_Gw_ratio = Gh_Gw_ratio;
		this.itemWidthratio = itemWidthratio;
		this.itemHeightratio = itemHeightratio;
		this.itemviewHpadingratio = itemviewHpadingratio;
		this.itemviewVpadingratio = itemviewVpadingratio;
		this.scale = scale;
		this.cornerRadius = cornerRadius;
	}

	/**
	 * Example with scale 0.3, ratios 1.414, 0.4386 and 0.01915 and 2 columns: grid width 714, item
	 * width (int)(714*0.4386)=313, padding (int)(313*0.01915)=5, horizontal margin
	 * (714-626-20)/2=34. Each call appends rows*columns more cells to tieZhiSrcModeList.
	 */
	public void initdata() {
		gridViewWidth = A4Width * scale;
		gridViewHeight = gridViewWidth * Gh_Gw_ratio;
		Log.d("TEST", gridViewWidth + "--" + gridViewHeight);
		itemviewWidth = (int) (gridViewWidth * itemWidthratio);
		itemviewHeight = (int) (gridViewHeight * itemHeightratio);
		Log.d("TEST", itemviewWidth + "--" + itemviewHeight);
		itemviewHpading = (int) (itemviewWidth * itemviewHpadingratio);
		itemviewVpading = (int) (itemviewHeight * itemviewVpadingratio);

		// Each cell has padding on both sides, so the space left after cells and paddings is split
		// in two to centre the grid.
		gridViewHpading = (gridViewWidth - itemviewWidth * columns - columns * 2 * itemviewHpading) / 2.0;
		gridViewVpading = (gridViewHeight - itemviewHeight * rows - rows * 2 * itemviewVpading) / 2.0;

		// One source entry per cell, indexed row-major as columns*row+column, which matches the
		// indexing in creatBitmap.
		for (int i = 0; i < rows * columns; i++) {
			tieZhiSrcModeList.add(new TieZhiSrcMode());
		}

	}

	public Bitmap creatBitmap(Context context) {
		int width = (int) A4Width;
		int height = (int) A4Height;

		// Cell height here comes from the full page height (3368 times the ratio), while initdata
		// takes it from the grid height, which is width times Gh_Gw_ratio.
		int itemWidth = (int) (width * itemWidthratio);
		int itemHeight = (int) (height * itemHeightratio);
		double itemHpading = itemWidth * itemviewHpadingratio;
		double itemVpading = itemHeight * itemviewVpadingratio;

		// Same centring rule as initdata, applied at page resolution.
		double gridHpading = (width - columns * itemWidth - columns * 2 * itemHpading) / 2.0;
		double gridVpading = (height - rows * itemHeight - rows * 2 * itemVpading) / 2.0;
		// 初始化bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		PaintFlagsDrawFilter pfdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfdf);

		int color = 0xff424242;

		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawColor(Color.WHITE);
		paint.setColor(color);

		// Shape cells get a mask drawable by type; plain rectangles keep resid 0 and never use it.
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				int resid = 0;

				if (type == Type_RoundRect) {
					resid = R.drawable.shape_roundrect2;
				} else if (type == Type_Circle) {
					resid = R.drawable.shape_circle3;
				}
				// Cell j starts at the margin plus (2j+1) paddings plus j cell widths; for j=1
				// that is gridHpading+3*itemHpading+itemWidth. Rows follow the same rule.
				Rect rect = new Rect((int) ((j * 2 + 1) * itemHpading + gridHpading + (itemWidth) * j),
						(int) ((i * 2 + 1) * itemVpading + gridVpading + (itemHeight) * i),
						(int) (((j * 2 + 1) * itemHpading + gridHpading + (j + 1) * itemWidth)),
						(int) (((i * 2 + 1) * itemVpading + gridVpading + (i + 1) * itemHeight)));
				if (type == Type_Rect) {

					// Rectangle cells with an empty path are skipped, so they stay white.
					if (!TextUtils.isEmpty(tieZhiSrcModeList.get(columns * i + j).path)) {
						Bitmap cellBitmap = BitmapUtil.getImageFromSdFile(context,
								tieZhiSrcModeList.get(columns * i + j).path);

						// If the aspect ratios differ, the image is fitted whole and centred. For
						// a 1000x800 cell and a 2000x1000 image, the scales are 0.5 and 0.8, so
						// 0.5 is used; the image draws 1000x500 and is offset 150 vertically.
						if (cellBitmap.getWidth() * 1.0 / cellBitmap.getHeight() != itemWidth * 1.0 / itemHeight) {

							float scalewidth = itemWidth * 1.0f / cellBitmap.getWidth();
							float scaleheight = itemHeight * 1.0f / cellBitmap.getHeight();
							float scale = Math.min(scalewidth, scaleheight);

							Matrix matrix = new Matrix();
							matrix.setScale(scale, scale);

							float dx = (itemWidth - cellBitmap.getWidth() * scale) / 2f;
							float dy = (itemHeight - cellBitmap.getHeight() * scale) / 2f;

							matrix.postTranslate(rect.left + dx, rect.top + dy);
							canvas.drawBitmap(cellBitmap, matrix, paint);
						} else {

							// Aspect ratios match, so stretching into the cell rect does not
							// distort the image.
							canvas.drawBitmap(cellBitmap, null, rect, paint);

						}

						// The decoded cell image is only needed for this draw, so it is freed
						// right after.
						cellBitmap.recycle();
					}

				} else {

					// Round-rect and circle cells are built by the shape helper from the loaded
					// image, the cell size, the mask drawable, the page width and the corner
					// radius, then stretched into the cell rect.
					Bitmap cellBitmap = Bitmap_ShapUtils
							.getRoundedCornerBitmap(
									context,
									BitmapUtil.getImageFromSdFile(context,
											tieZhiSrcModeList.get(columns * i + j).path),
									10,
									type,
									itemWidth,
									itemHeight,
									resid,
									width, (float) cornerRadius);
					canvas.drawBitmap(cellBitmap, null, rect, paint);
					cellBitmap.recycle();
				}
				canvas.save();
			}
		}
		return bitmap;
	}
}
