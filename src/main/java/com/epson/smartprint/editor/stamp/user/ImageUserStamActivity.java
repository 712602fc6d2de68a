/*
 * Builds a custom stamp image from a user photo. The user picks a gallery picture, which is
 * downsampled and written to a cache file for CropStampImage. The cropped bitmap that comes back
 * is drawn over a colored background that is masked by an outline shape. The bottom gallery sets
 * the shared static position that picks the background, and the seek bar sets the margin around
 * the photo; both redraw through setImageViewResult, but only once a cropped photo exists. Save
 * returns the latest composite to the caller as PNG bytes, and any non-OK result from the picker
 * or the cropper cancels and closes the screen.
 */
package com.epson.smartprint.editor.stamp.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.UtilAlertDialog;
import com.epson.smartprint.identification.util.CropUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUserStamActivity extends Activity {
	// 照片结果回调标识
	private static final int PHOTO_PICKED_WITH_DATA = 0x10;
	/**
	 * The two request codes (16 and 17) let onActivityResult tell the picker result from the
	 * cropper result.
	 */
	private static final int PHOTO_CROP_DATA = 0x11;
	// 交给裁剪界面的临时图片（在缓存目录）
	private static final String TEMP_IMAGE_NAME = "TEMPIMAGE22.png";
	// 底部显示的印章
	private final int[] myImageIds = new int[] { R.drawable.zhe1a,
			R.drawable.zhe2a, R.drawable.zhe3a, R.drawable.zhe4a,
			R.drawable.zhe5a };
	// 印章的轮廓图
	private int[] shapeIds = new int[] { R.drawable.zhezhezz1,
			R.drawable.zhezhezz2, R.drawable.zhezhezz3, R.drawable.zhezhezz4,
			R.drawable.zhezhezz5, R.drawable.zhezhezz6, R.drawable.zhezhezz7 };
	// 印章背景图片数组
	private int[] backgroundIds = { R.drawable.zhe1, R.drawable.zhe2, R.drawable.zhe3,
			R.drawable.zhe4, R.drawable.zhe5 };
	// 当前所应用的印章
	private int shapeIndex = R.drawable.zhezhezz1;
	// 默认的印章颜色索引位置
	public static int position = 2;
	// 印章照片
	private Bitmap myBitmap;
	// 最终的效果图
	private Bitmap resultBitmap;
	// 显示自定义印章图片（拍摄之后）
	private ImageView img_shower;
	/**
	 * Seek bar value used as a margin unit: the canvas grows by 4×progress in each dimension and
	 * the photo is offset by 2×progress, so the starting value 10 gives a 40-pixel larger canvas.
	 */
	private int progress = 10;

	@Override
	protected void onDestroy() {
		// Both bitmaps are created and held only by this activity; recycling frees their pixel
		// memory, and nulling them prevents later use of a recycled bitmap.
		if (myBitmap != null) {
			myBitmap.recycle();
			myBitmap = null;
		}
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		super.onDestroy();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e("onCreate:", "*********onCreate");
		setContentView(R.layout.main1);

		img_shower = (ImageView) findViewById(R.id.img_shower);
		Button discard = (Button) super.findViewById(R.id.discard22);
		discard.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// 从相册选择照片
				pickPhotoFromGallery();
			}
		});
		Button save = (Button) super.findViewById(R.id.save22);
		save.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// 保存（尚未取图裁剪时无可保存）
				if (resultBitmap == null) {
					return;
				}
				Intent i = new Intent();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG keeps the alpha produced by the DST_IN mask, so the masked-out corners stay
				// transparent in the returned bytes.
				resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] data = stream.toByteArray();
				i.putExtra("data", data);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		ImageAdapter imageAdapter = new ImageAdapter(this);
		Gallery myGallery = (Gallery) findViewById(R.id.myGallery);
		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int positionNew, long id) {
				// Because position is static, the chosen color outlives this instance and is
				// preselected by setSelection the next time the screen opens in the same process.
				position = positionNew;
				setImageViewResult();
				imageAdapter.notifyDataSetChanged();
			}
		});
		myGallery.setSpacing(22);
		myGallery.setAdapter(imageAdapter);
		myGallery.setSelection(position);
		SeekBar seekBar = (SeekBar) super.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The composite is rebuilt only when the drag ends. onProgressChanged just records
				// the value, so dragging does not allocate a new bitmap at each step.
				setImageViewResult();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progressNew,
					boolean fromUser) {
				progress = progressNew;
			}
		});
	}

	// 从相册选择照片
	private void pickPhotoFromGallery() {
		Log.e("pickPhotoFromGallery:", "*********pickPhotoFromGallery");
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		intent.setAction("android.intent.action.GET_CONTENT");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("requestCode:", requestCode + "*********" + resultCode);
		// This check runs before the result check, so the temp file is removed even when cropping
		// is cancelled.
		if (requestCode == PHOTO_CROP_DATA) {
			// 裁剪已读完临时图片，删除
			new File(getCacheDir(), TEMP_IMAGE_NAME).delete();
		}
		if (resultCode == RESULT_OK) {
			Bitmap tempPhoto = null;
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// 得到从相册中选择的图片根据路径
				try {
					InputStream inputStream = this.getContentResolver()
							.openInputStream(data.getData());
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					int fileSize = 0;
					try {
						fileSize = inputStream.available();
					} catch (IOException e) {
						e.printStackTrace();
					}
					int maxSize = 200000;
					// Example: available() reporting 500000 bytes gives 500000/200000 = 2, which
					// decodes at half width and height; 350000 gives 1, which is full size.
					if (fileSize > maxSize)
						newOpts.inSampleSize = fileSize / maxSize;
					tempPhoto = BitmapFactory.decodeStream(inputStream, null,
							newOpts);
					inputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					// After this dialog tempPhoto stays null, so no crop is started.
					UtilAlertDialog.createOk(this,
							this.getString(R.string.error_title),
							this.getString(R.string.error_summary_outofmemory),
							false);
				}
				break;
			case PHOTO_CROP_DATA:
				Log.e("_____________:", "PHOTO_CROP_DATA");
				// The cropper returns the bitmap in extra "data" and may send a shape index under
				// "position"; without one the current shapeIndex is kept. The return below skips
				// the cropPhoto step.
				myBitmap = data.getParcelableExtra("data");
				shapeIndex = data.getIntExtra("position", shapeIndex);
				setImageViewResult();
				return;
			}
			if (tempPhoto != null) {
				Log.e("======", "cropPhoto(tempPhoto)");
				cropPhoto(tempPhoto);
			}
		} else {
			// 如果操作不成功返回到上一个操作并且关闭当前操作
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 *  将所获取的照片和轮廓合并生成最终的效果照片
	 */
	private void setImageViewResult() {
		if (myBitmap != null) {
			Log.e("_____________:", "setImageViewResult");
			// Example: with a 200×200 photo and progress 10 the canvas is 240×240, and the photo
			// is later drawn at (20, 20).
			int width = myBitmap.getWidth() + progress * 4;
			int height = myBitmap.getHeight() + progress * 4;
			Bitmap now = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(now);
			BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
					backgroundIds[position]);
			Bitmap layer = Bitmap.createScaledBitmap(bd.getBitmap(), width, height,
					true);
			canvas.drawBitmap(layer, 0, 0, null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps the background pixels only where the scaled outline image is opaque, so
			// the outline's alpha shapes the stamp.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			bd = (BitmapDrawable) getResources().getDrawable(shapeIds[shapeIndex]);
			layer = Bitmap.createScaledBitmap(bd.getBitmap(), width, height, true);
			canvas.drawBitmap(layer, 0, 0, paint);
			// For outline index 3 the photo's top edge moves to progress + progress×√2 instead of
			// 2×progress; with progress 10 that is about 24.1 pixels rather than 20.
			if (shapeIndex == 3) {
				layer = myBitmap;
				float length = (float) (progress*1.41421356);
				canvas.drawBitmap(layer, progress * 2,
						progress + length, null);
			} else {
				layer = myBitmap;
				canvas.drawBitmap(layer, progress * 2, progress * 2, null);
			}
			// 最终的结果
			resultBitmap = now;
			Log.e("======", "resultBitmap555_1");
			// resultBitmap always holds the last composite shown, and that is what Save sends
			// back.
			img_shower.setImageBitmap(resultBitmap);
		}
	}

	
	// 照片裁剪
	private void cropPhoto(Bitmap photo) {
		Log.e("======", "cropPhoto-----------------");
		// 得到临时文件目录
		File f = CropUtil.makeTempFile(this, photo, TEMP_IMAGE_NAME);
		// 定义意图
		Intent intent = new Intent(this, CropStampImage.class);
		Bundle extras = new Bundle();
		// 是否是圆形裁剪区域
		extras.putString("circleCrop", "true");
		// The cache file's URI is the cropper's input; the file is deleted when the
		// PHOTO_CROP_DATA result arrives.
		intent.setDataAndType(Uri.fromFile(f), "image/*");
		intent.putExtras(extras);
		Log.e("======", "cropPhot2");
		// 定义照片剪裁动作
		startActivityForResult(intent, PHOTO_CROP_DATA);

		Log.e("======", "cropPhoto3");
	}

	/**
	 * Supplies the five color thumbnails. Their indices line up with backgroundIds, so a tapped
	 * item index is used directly as position into backgroundIds.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return myImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int pos, View v, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageResource(myImageIds[pos]);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			return i;
		}
	}
}
