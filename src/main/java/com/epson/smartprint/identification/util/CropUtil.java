/*
 * Turns bitmaps into PNG byte arrays, either at full size or scaled so the longer side matches a
 * given edge, with repeated re-encoding while the output stays above a byte limit. makeTempFile
 * uses the full-size conversion, writes the bytes into a file under the context's cache directory,
 * and releases the stream through closeIO in a finally block. drawLine separately traces a list of
 * points as a light grey dashed outline on a canvas.
 */
package com.epson.smartprint.identification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropUtil {
	/**
	 * 将bitmap数据转成byte
	 */
	public static byte[] compressPhotoByte(Bitmap bit){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;

		// 把压缩后的数据存放到baos中
		bit.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * 将bitmap数据缩放后转成byte
	 */
	public static byte[] compressPhotoByte(Bitmap bitmap, int edge, int size) {
		// The longer side sets the scale; when width equals height the height is used. For
		// example, 2000x1000 with edge 500 gives scale 0.25 and a 500x250 bitmap, and an edge
		// larger than the longer side enlarges the image.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = 1.0f;

		if (width > height) {
			scale = (float)edge / width;
		} else {
			scale = (float)edge / height;
		}
		Log.e("======sssssssss",scale+"");
		 Matrix matrix = new Matrix();
		 matrix.postScale(scale, scale);

		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 70;

		// 把压缩后的数据存放到baos中
		scaledBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
		int length = baos.size();
		// Each pass re-encodes at the current quality and then lowers it by 10. Starting from 70,
		// the passes use 70, 60, down to 10, and the loop stops once quality reaches 0 or the
		// output fits within size, so the last encoding may still exceed size.
		while (quality != 0 && length > size) {
			if (quality < 0) {
				quality = 0;
			}
			baos.reset();
			// 把压缩后的数据存放到baos中
			scaledBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
			length = baos.size();
			quality -= 10;
		}
		return baos.toByteArray();
	}
	
	/**
	 * 关闭流
	 * 
	 * @param fis
	 * @param fos
	 */
	public static void closeIO(InputStream fis, OutputStream fos) {
		try {
			if (fis != null)
				fis.close();
			if (fos != null)
				fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成裁剪过的临时图片（存于应用私有的缓存目录）
	 * 
	 * @param context
	 *            取缓存目录的上下文
	 * @param photo
	 *            需要保存的图片
	 * @param fileName
	 *            生成的临时图片保存的文件名
	 */
	public static File makeTempFile(Context context, Bitmap photo, String fileName) {
		File bFile = null;
		// The check is on external storage, yet the file is written to the app's cache directory;
		// when the storage is not mounted, nothing is written and null is returned.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.e("-------", "// 判断 SD卡正常挂载NULL");
			return null;
		}
		byte[] tempData = null;
		FileOutputStream fos = null;
		// fis stays null, so closeIO only closes fos.
		InputStream fis = null;
		tempData = CropUtil.compressPhotoByte(photo);
		bFile = new File(context.getCacheDir(), fileName);
		try{

			fos = new FileOutputStream(bFile);
			fos.write(tempData);
			fos.flush();
			// A file is returned only if it exists and is non-empty after writing; on any
			// exception the method falls through to return null.
			if(bFile.exists() && bFile.length() > 0){
				return bFile;
			}else{
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CropUtil.closeIO(fis, fos);// 关闭流
		}

		return null;
	}

	public static void drawLine( Canvas canvas, float[][] dots ) {
		// Draw the image cropping dotted line.
		Path mPath;
		Paint mPaint;

		mPath = new Path();

		// The first point starts the path and each later point adds a straight segment to it; the
		// path is left open, and an empty array draws nothing.
		for ( int i = 0; i < dots.length; i++ ) {
			if ( i == 0 ) {
				mPath.moveTo( dots[i][0], dots[i][1] );

			} else {
				mPath.lineTo( dots[i][0], dots[i][1] );

			}
		}
		mPaint = new Paint();
		mPaint.setStrokeWidth( 1 );
		mPaint.setARGB( 255, 200, 200, 200 );
		mPaint.setStyle( Paint.Style.STROKE );
		// The dash pattern repeats 10 pixels drawn, then 5 skipped.
		mPaint.setPathEffect( new DashPathEffect( new float[]{10,5,10,5}, 0 ) );
		canvas.drawPath( mPath, mPaint );
	}

}
