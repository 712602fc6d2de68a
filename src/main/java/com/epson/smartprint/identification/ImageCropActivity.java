/*
 * Makes an ID photo in one of six sizes. Each size button records a size index, a sheet count and
 * a title, then a dialog offers gallery, camera or cancel. A picked or captured image is resized,
 * saved to a cache file and sent to CropImage with the aspect ratio and output size taken from the
 * size table. The cropped result intent is then forwarded to ActivityCanvasEditor together with
 * the values recorded at the tap. Those fields are read in onActivityResult, so the tap must come
 * before the result for the right size to apply.
 */
package com.epson.smartprint.identification;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.epson.android.smartprint.R;
import com.epson.smartprint.Utils;
import com.epson.smartprint.actionbar.ActionBarActivity;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.epson.smartprint.identification.util.CropUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.taptwo.android.widget.viewflow.example.CircleViewFlowExample;

public class ImageCropActivity extends ActionBarActivity {
	// 从相册选择照片标识
	private static final int PHOTO_PICKED_WITH_DATA = 0x10;
	// 照片裁剪标识
	private static final int PHOTO_CROP_DATA = 0x11;
	// 交给裁剪界面的临时图片（在缓存目录）
	private static final String TEMP_IMAGE_NAME = "TEMPIMG.png";
	/**
	 * Rows are indexed by currentIndex (0–5, one per button). Column 0 is the width and column 1
	 * the height, and both are used as the crop aspect ratio and the output pixel size; for
	 * example, row 0 gives a 200×280 crop.
	 */
	private int[][] size = new int[6][2];
	private int currentIndex;
	private String title = "证件照";
	private int paperOrientation = 0;
	/**
	 * Passed to the editor as the "number" extra.
	 */
	private int number;//纸张个数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_persion);
		setTitle("返回");
		int index = getIntent().getIntExtra("bg", 0);
		// When the caller passes bg 10 and Utils.getSharePreference returns true for the key, the
		// key is stored and CircleViewFlowExample is opened with bg and number 4; the listeners
		// below are set in either case.
		if(index==10){	
		if(Utils.getSharePreference(getApplicationContext(),"zhengjianzhao")){
			Utils.setSharePreference(getApplicationContext(),"zhengjianzhao", "zhengjianzhao");
			Intent intent = new Intent(this, CircleViewFlowExample.class);
			intent.putExtra("bg", index);
				intent.putExtra("number", 4);
			
			startActivity(intent);
		}}
		// The table is filled before any button can be tapped, because the crop step indexes it
		// with currentIndex.
		size[0][0]=200;size[0][1]=280;
		size[1][0]=280;size[1][1]=416;
		size[2][0]=264;size[2][1]=384;
		size[3][0]=400;size[3][1]=400;
		size[4][0]=360;size[4][1]=360;
		size[5][0]=280;size[5][1]=360;
		setListeners();
	}

	/**
	 * Each button fixes currentIndex, number and title before opening the source dialog. For
	 * example, the first button selects row 0 (200×280) with 8 sheets.
	 */
	private void setListeners() {
		ImageButton bt1 = (ImageButton) findViewById(R.id.person_1);
		bt1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentIndex = 0;
				number = 8;
				title = "1寸 2.5cm x 3.5cm";
				pickPhotoFromGallery();
			}
		});
		ImageButton bt2 = (ImageButton) findViewById(R.id.person_2);
		bt2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentIndex = 1;
				number = 4;
				title = "2寸 3.5cm x 5.2cm";
				pickPhotoFromGallery();
			}
		});
		ImageButton bt3 = (ImageButton) findViewById(R.id.person_3);
		bt3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentIndex = 2;
				number = 4;
				title = "小2寸 3.3cm x 4.8cm（护照、港澳通行证、新加坡、韩国签证）";
				pickPhotoFromGallery();
			}
		});
		ImageButton bt4 = (ImageButton) findViewById(R.id.person_4);
		bt4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentIndex = 3;
				number = 2;
				title = "美国签证 5cm x 5cm";
				pickPhotoFromGallery();
			}
		});
		ImageButton bt5 = (ImageButton) findViewById(R.id.person_5);
		bt5.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentIndex = 4;
				number = 2;
				title = "日本签证 4.5cm x 4.5cm";
				pickPhotoFromGallery();
			}
		});
		ImageButton bt6 = (ImageButton) findViewById(R.id.person_6);
		bt6.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentIndex = 5;
				number = 4;
				title = "欧洲、澳洲签证 3.5cm x 4.5cm";
				pickPhotoFromGallery();
			}
		});
	}

	private void pickPhotoFromGallery() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dialog_title_select_photo_reading_type));
		builder.setItems(getResources().getStringArray(R.array.select_reading_type),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the gallery, item 1 opens the camera with request code 1,
						// which is distinct from 16 and 17, and item 2 only closes the dialog.
						if (which == 0) {
							Intent intent = new Intent("android.intent.action.GET_CONTENT");
							intent.setType("image/jpeg");
							intent.putExtra("return-data", true);
							startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
						} else if (which == 1) {
							try {
								// 定义一个拍照动作intent
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
								// If no camera app handles the intent, the exception is swallowed
								// and nothing opens.
								ImageCropActivity.this.startActivityForResult(intent, 1);
							} catch (ActivityNotFoundException e) {
							}
						} else if (which == 2) {
							dialog.dismiss();
						}
					}
				});
		builder.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_CROP_DATA) {
			// 裁剪已读完临时图片，删除
			new File(getCacheDir(), TEMP_IMAGE_NAME).delete();
		}
		// A non-OK result does nothing here, so the user stays on the size picker.
		if (resultCode == RESULT_OK) {
			System.gc();
			Bitmap tempPhoto = null;
			switch (requestCode) {
			case 1:// 拍照
				try {
					Log.e("===================", "11111111");
					tempPhoto = data.getParcelableExtra("data");
					Matrix matrix = new Matrix(); 
			        matrix.postScale(1.55f,1.55f); //长和宽放大缩小的比例
					// The camera's small bitmap from extra "data" is enlarged by 1.55 in each
					// direction, so a 160×120 image becomes 248×186. Any exception in this step is
					// ignored, and cropping runs only if tempPhoto ended up non-null.
					tempPhoto = Bitmap.createBitmap(tempPhoto, 0, 0, tempPhoto.getWidth(), tempPhoto.getHeight(), matrix, true);
				}
				catch (Exception e) {
				}
				break;
			case PHOTO_PICKED_WITH_DATA:// 从相册获取

				// 得到从相册获取图片的路径
				ContentResolver rs = getContentResolver();
				try {
					Uri myuri = data.getData();
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					newOpts.inPurgeable = true;
					newOpts.inInputShareable = true;
					InputStream inputStream = rs.openInputStream(myuri);
					try {
						int fileSize = inputStream.available();
						if (fileSize > 200000) {
							// Example: 600000 reported bytes give a sample size of 3, so the
							// decode uses about one third of the width and height.
							newOpts.inSampleSize = fileSize / 200000;
							Log.e("bmpFactoryOptions.inSampleSize222", fileSize+"___");
						}else{
							Log.e("bmpFactoryOptions.inSampleSize000", fileSize+"___");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					CropUtil.closeIO(inputStream, null);
					// Decoding reads from a freshly opened stream on the same URI rather than the
					// one used for the size check.
					inputStream = rs.openInputStream(myuri);
					tempPhoto = BitmapFactory.decodeStream(inputStream, null, newOpts);
					CropUtil.closeIO(inputStream, null);
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_CROP_DATA:
				Bitmap bitmap = data.getParcelableExtra("data");
				// The crop result intent already carries the cropped bitmap in "data". It is
				// reused and redirected to the editor with bg and paperType 10 and the values
				// recorded at the button tap.
				data.setClass(this, ActivityCanvasEditor.class);
				data.putExtra("bg", 10);
				data.putExtra("dataType", 0);
				data.putExtra("paperType", 10);
				data.putExtra("title", title);
				data.putExtra("paperOrientation", paperOrientation);
				data.putExtra("number", number);
				data.putExtra("currentIndex", currentIndex);
				startActivity(data);
				return;
			}
			if (tempPhoto != null) {
				try {
					// An exception while preparing the crop, such as from writing the temp file or
					// an out-of-range index, is reported as an image that is too large.
					this.cropPhoto(tempPhoto, size[currentIndex]);// 图片裁剪
				} catch (Exception e) {
					Toast.makeText(this, "图片过大，无法处理。请选择其它图片！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 照片裁剪
	private void cropPhoto(Bitmap photo, int[] xy) {
		File f = CropUtil.makeTempFile(this, photo, TEMP_IMAGE_NAME);
		Intent intent = new Intent(this, CropImage.class);
		Bundle extras = new Bundle();
		// 是否是圆形裁剪区域
		extras.putString("circleCrop", "true");
		// 裁剪框X Y轴的比例
		extras.putInt("aspectX", xy[0]);
		extras.putInt("aspectY", xy[1]);
		// 裁剪后输出图片的尺寸大小
		extras.putInt("outputX", xy[0]);
		extras.putInt("outputY", xy[1]);
		// The cache file's URI is the crop input; onActivityResult deletes it when the
		// PHOTO_CROP_DATA result returns.
		intent.setDataAndType(Uri.fromFile(f), "image/jpeg");
		intent.putExtras(extras);
		// 定义照片剪裁动作
		startActivityForResult(intent, PHOTO_CROP_DATA);
	}

}
