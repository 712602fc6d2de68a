/*
 * Lets the user pick an ID photo from the album or the camera, crop it, and pass the crop on to
 * ZJZ_SaveActivity. The picker window opens on the first window focus and again from the image
 * button. onActivityResult scales the chosen image to fit within 1200×1800, corrects its rotation
 * and loads it into the crop view with the aspect and output sizes taken from the launching
 * intent's extras. The done button crops, and a background task writes the crop as a JPEG to a
 * fixed file. On success the task starts the save screen with that file's URI and closes this one.
 */
package com.galdaria.epson.activity.zhengjianzhao;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.BitmapManager;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.dialog.SelectPictureWindow;
import com.galdaria.epson.utils.CommonUtil;
import com.galdaria.epson.view.seal.CropImageView;
import com.galdaria.utils.DeviceUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 截图
 * 
 */
public class ZJZCropImageActivity extends BaseActivity implements OnClickListener {

	/**
	 * Fixed file names in this directory are reused, so each new photo or crop overwrites the last
	 * one.
	 */
	private static String path = LocalImageManager.temporaryPath;// 这个是拍照的存放目录

	private static String in_cameraImgName1 = "epsoncamera1.jpg";// 这个是拍照传进来的图片

	private static String out_cameraImgName2 = "epsoncamera2.jpg";// 这个是截取照片输出的图片

	public static final int REQUEST_CODE_PICK_IMAGE = 1;// 从相册中选择

	public static final int REQUEST_CODE_CAMERA_IMAGE = 2;// 拍照

	private CropImageView mCropImageView;// 裁剪窗口

	private Uri mInputPath = null;

	private Uri mOutputPath = null;

	private Bitmap mBitmap;

	private Intent intent;// 上个界面穿进来的参数

	private View parentView;// 弹出窗口点击什摩地方消失

	private SelectPictureWindow selectPictureWindow;// 弹出选择拍照等窗口

	static {
		// Runs once when the class loads, so the camera and crop files always have a directory to
		// land in.
		if (!new File(path).exists()) {
			new File(path).mkdirs();
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_zjzcropimage);
		mCropImageView = (CropImageView) findViewById(R.id.CropWindow);

		intent = getIntent();
		// Every crop is written to this same file, and its URI is what gets forwarded to the next
		// screen.
		mOutputPath = Uri.fromFile(new File(path + out_cameraImgName2));// 剪切存储生成的路径

		ImageView image_button = (ImageView) findViewById(R.id.imageButton);
		image_button.setOnClickListener(this);
		initTitle();

		parentView = findViewById(com.galdaria.epson.lib.R.id.main);
		selectPictureWindow = new SelectPictureWindow(this, this);
	}

	private boolean isfirst = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can change many times (dialogs, returning from the camera), so the picker is shown
		// automatically only on the first change.
		if (isfirst) {// 只处理1次
			selectPictureWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			isfirst = false;
		}
	}

	public void initTitle() {
		super.initTitle();
		title_name.setText("证件照");
	}

	@Override
	protected void onDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		mCropImageView.destroy();
		super.onDestroy();
	}

	public void cropAndSave() {
		// crop() must run before getCropBitmap() so the bitmap reflects the current crop window.
		mCropImageView.crop();
		new SaveImageTask().execute(mCropImageView.getCropBitmap());
	}

	/**
	 * Returns null if the URI cannot be opened or the stream does not decode.
	 */
	protected Bitmap loadBitmap(Uri input) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(input);

			bitmap = BitmapFactory.decodeStream(in);

			in.close();
			in = null;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return bitmap;
	}

	/**
	 * Accepts null and swallows any error, so cleanup in a finally block cannot replace the task's
	 * result.
	 */
	protected static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {
		}
	}

	private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

		ProgressDialog mProgressDailog;

		private SaveImageTask() {
			// The dialog cannot be dismissed by the user, which keeps the screen blocked until the
			// write finishes.
			mProgressDailog = new ProgressDialog(ZJZCropImageActivity.this);
			mProgressDailog.setCanceledOnTouchOutside(false);
			mProgressDailog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			mProgressDailog.setTitle("请稍等");
			mProgressDailog.setMessage("请稍等...");
			mProgressDailog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mProgressDailog.isShowing()) {
				mProgressDailog.dismiss();
			}
			if (result) {
				// Moves on to the save screen only after a successful write. On failure the user
				// stays here and can try again.
				Crop();
			}
		}

		@Override
		protected Boolean doInBackground(Bitmap... params) {
			OutputStream outputStream = null;
			try {
				outputStream = getContentResolver().openOutputStream(mOutputPath);
				if (outputStream != null) {
					// Writes JPEG at quality 100 to the fixed output file, replacing any earlier
					// crop.
					params[0].compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				}
			} catch (IOException e) {
				return Boolean.FALSE;
			} finally {
				closeSilently(outputStream);
			}

			return Boolean.TRUE;
		}

	}

	public static CropImageView.CropParam getCropParam(Intent intent) {
		CropImageView.CropParam ret = new CropImageView.CropParam();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Each pair is applied only when both keys are present. For example, extras holding
			// only aspectX=3 and aspectY=4 set the aspect ratio and leave the output and
			// max-output sizes at CropParam's defaults.
			if (extras.containsKey("aspectX") && extras.containsKey("aspectY")) {
				ret.mAspectX = extras.getInt("aspectX");
				ret.mAspectY = extras.getInt("aspectY");
			}
			if (extras.containsKey("outputX") && extras.containsKey("outputY")) {
				ret.mOutputX = extras.getInt("outputX");
				ret.mOutputY = extras.getInt("outputY");
			}
			if (extras.containsKey("maxOutputX") && extras.containsKey("maxOutputY")) {
				ret.mMaxOutputX = extras.getInt("maxOutputX");
				ret.mMaxOutputY = extras.getInt("maxOutputY");
			}
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and cancelled photos leave the current bitmap and crop view unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_PICK_IMAGE:
					mInputPath = data.getData();
					String filepath = DeviceUtil.getRealPathFromURI(this, mInputPath);
					mBitmap = BitmapManager.compressImageFromFile(filepath, 1200, 1800);// 压缩图片，这里就不修复了
					// Rotation is corrected before the image goes to the crop view, so the crop
					// matches what the user sees.
					mBitmap = BitmapManager.orientationRedress(this, mBitmap, filepath);// 修复旋转，否则旋转了裁剪的也是原来没有旋转的图片
					mCropImageView.initialize(mBitmap, getCropParam(intent));
					break;
				case REQUEST_CODE_CAMERA_IMAGE:
					// Reads the file whose URI was passed to the camera as EXTRA_OUTPUT in
					// openCamera.
					mBitmap = BitmapManager.compressImageFromFile(path + in_cameraImgName1, 1200, 1800);// 压缩图片，这里就不修复了
					mBitmap = BitmapManager.orientationRedress(this, mBitmap, path + in_cameraImgName1);// 修复旋转，否则旋转了裁剪的也是原来没有旋转的图片
					mCropImageView.initialize(mBitmap, getCropParam(intent));
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_next_save_print:// 完成
				// Cropping needs a loaded image, so the user is asked to choose a photo first.
				if (mBitmap == null) {
					CommonUtil.showToastShort(this, "请先选取照片");
					return;
				}
				cropAndSave();
				break;
			case R.id.imageButton:// 选择照片
				selectPictureWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.camera:// 拍摄
				selectPictureWindow.dismiss();
				openCamera();
				break;
			case R.id.photo_album:// 相册
				selectPictureWindow.dismiss();
				openPhoto();
				break;
			default:
				break;
		}
	}

	private void Crop() {
		Intent intent = new Intent();
		intent.setClass(this, ZJZ_SaveActivity.class);

		intent.putExtra("titleText", "证件照");

		intent.putExtra("output",mOutputPath);	//裁切图片路径
		intent.putExtra("bg", 10);				//背景图片样式
		intent.putExtra("dataType",0);			//布局样式
		intent.putExtra("paperType", 10);		//箭头样式
		// The paper settings come from the intent that opened this screen. Defaults are
		// orientation 0, count 8 and size index 0.
		intent.putExtra("title", this.intent.getStringExtra("title"));//纸张类型
		intent.putExtra("paperOrientation",this.intent.getIntExtra("paperOrientation", 0));//纸张放置方式
		intent.putExtra("number", this.intent.getIntExtra("number", 8));//每次打印页数
		intent.putExtra("currentIndex", this.intent.getIntExtra("currentIndex", 0));//默认尺寸索引
		startActivity(intent);
		// Finishing removes the crop screen, so Back from the save screen skips over it.
		finish();
	}

	public void openPhoto() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 开启相机
	 */
	public void openCamera() {

		try {

			// A null file means storage is unavailable, and the user is told to check the SD card.
			File f = DeviceUtil.createFile(path, in_cameraImgName1);// 这个文件是相机拍照传递过来的照片，裁剪后可以删除

			if (f != null) {

				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(i, REQUEST_CODE_CAMERA_IMAGE);
			} else {
				Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}

		} catch (ActivityNotFoundException e) {
			// If no app can handle the capture intent, the error is only logged and the screen
			// stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
