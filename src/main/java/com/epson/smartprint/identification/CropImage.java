/*
 * Crop screen driven by intent extras: it passes the settings to CropImageView, loads the picture
 * from the intent's data URI and, on save, returns the cropped bitmap. readPicture is also used by
 * CropStampImage; on failure it shows a toast, finishes the given activity and returns null, so
 * callers must stop their setup on null.
 */
package com.epson.smartprint.identification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.epson.android.smartprint.R;

import java.io.InputStream;

/**
 * 照片裁剪：intent的data为图片Uri，
 * extras: circleCrop（显示圆形参考线）, aspectX/aspectY（裁剪框比例）, outputX/outputY（输出尺寸）；
 * 返回 RESULT_OK 与裁剪后的Bitmap "data"
 */
public class CropImage extends Activity {
	private CropImageView mCropView;
	private int mOutputX;
	private int mOutputY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_image);

		// Expects the intent to carry extras, since getExtras returns null when it has none.
		Bundle extras = getIntent().getExtras();
		// 0 means no fixed output size; getCroppedBitmap then keeps the source pixel size.
		mOutputX = extras.getInt("outputX", 0);
		mOutputY = extras.getInt("outputY", 0);

		mCropView = (CropImageView) findViewById(R.id.crop_view);
		// Only whether a circleCrop string is present matters, not its value.
		mCropView.setCircle(extras.getString("circleCrop") != null);
		// The aspect is applied only when both values are positive; otherwise the view keeps its
		// 1:1 default.
		if (extras.getInt("aspectX", 0) > 0 && extras.getInt("aspectY", 0) > 0) {
			mCropView.setAspect(extras.getInt("aspectX"), extras.getInt("aspectY"));
		}

		Bitmap bitmap = readPicture(this);
		if (bitmap == null) {
			return;
		}
		mCropView.setImageBitmap(bitmap);

		findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("data", mCropView.getCroppedBitmap(mOutputX, mOutputY));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** 读取 intent 的 data 所指的图片；读不出时提示并关闭界面，返回 null */
	public static Bitmap readPicture(Activity activity) {
		Bitmap bitmap = null;
		try {
			// An exception while opening or decoding is caught, and decodeStream returns null for
			// data it cannot decode; either way bitmap stays null and the toast path runs.
			InputStream is = activity.getContentResolver().openInputStream(activity.getIntent().getData());
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Toast.makeText(activity, "图片读取失败，请选择其它图片！", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		return bitmap;
	}
}
