/*
 * Lists six ID-photo formats in a grid and hands the chosen one to the crop screen, then passes
 * the cropped result on to ZJZ_SaveActivity. A grid tap records the format index, the
 * photos-per-sheet count and a caption in fields, then starts ZJZCropImageActivity with that
 * format's aspect pair. onActivityResult reads those same fields later, so they must survive until
 * the crop returns. The size table is filled in initView and must be ready before any tap.
 */
package com.galdaria.epson.activity.zhengjianzhao;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.adapter.GridAdapter;

import java.io.File;

public class ZJZ_Activity extends BaseActivity implements AdapterView.OnItemClickListener {

	// 裁剪图片后的保存路径
	public final static String CROPPED_IMAGE_FILEPATH = "/sdcard/test.jpg";

	private GridView gridView;

	private TextView left_image;
	private TextView right_image;

	// 判断图片来源
	private static final int PHOTO_PICKED_WITH_DATA = 16;

	// 裁剪图片
	private static final int PHOTO_CROP_DATA = 17;
	public static final int REQUEST_CODE_PICK_IMAGE = 1;
	public static final int REQUEST_CODE_IMAGE_CROPPER = 2;

	// 拍照路径和图片名
	private static String path = LocalImageManager.temporaryPath;
	private static String cameraImgName = "epsoncamera.jpg";
	private static Uri uri = Uri.fromFile(new File(path, cameraImgName));

	private int currentIndex;
	private int number;
	/**
	 * Width/height pairs in grid order, used as the crop aspect ratio; for example row 3 is
	 * 400x400, a square crop for the 5cm x 5cm format.
	 */
	private int[][] size = new int[6][2];
	private String title = "证件照";
	private int paperOrientation = 0;

	private int[] imageResId = { R.drawable.zjz_1, R.drawable.zjz_2,
			R.drawable.zjz_3, R.drawable.zjz_4, R.drawable.zjz_5,
			R.drawable.zjz_6 };

	@Override
	public void initView() {
		setContentView(R.layout.activity_grid);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new GridAdapter(context, imageResId));
		gridView.setOnItemClickListener(this);

		size[0][0] = 200;
		size[0][1] = 280;
		size[1][0] = 280;
		size[1][1] = 416;
		size[2][0] = 264;
		size[2][1] = 384;
		size[3][0] = 400;
		size[3][1] = 400;
		size[4][0] = 360;
		size[4][1] = 360;
		size[5][0] = 280;
		size[5][1] = 360;
	}

	@Override
	public void initTitle() {
		super.initTitle();
		title_name.setText("证件照");
		title_next_save_print.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each case sets the sheet count and caption for one format; position 0, for example,
		// gives 8 photos and a 200:280 crop. Any other position keeps the previous selection's
		// values.
		switch (position) {
		case 0:
			currentIndex = 0;
			number = 8;
			title = "1寸 2.5cm x 3.5cm";
			break;
		case 1:
			currentIndex = 1;
			number = 4;
			title = "2寸 3.5cm x 5.2cm";
			break;
		case 2:
			currentIndex = 2;
			number = 4;
			title = "小2寸 3.3cm x 4.8cm（护照、港澳通行证、新加坡、韩国签证）";
			break;
		case 3:
			currentIndex = 3;
			number = 2;
			title = "美国签证 5cm x 5cm";
			break;
		case 4:
			currentIndex = 4;
			number = 2;
			title = "日本签证 4.5cm x 4.5cm";
			break;
		case 5:
			currentIndex = 5;
			number = 4;
			title = "欧洲、欧洲签证 3.5cm x 4.5cm";
			break;
		}

		startCropImage(uri, size[currentIndex]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is dropped, and the current selection stays in the fields
		// for the next tap.
		if (resultCode != RESULT_OK) {
			return;
		}
		System.gc();

		switch (requestCode) {
		case REQUEST_CODE_PICK_IMAGE:
			startCropImage(uri, size[currentIndex]);
			break;
		case PHOTO_PICKED_WITH_DATA:
			// 调用图库
			getContentResolver();
			// uri is static, so the gallery result replaces it for every later instance of this
			// activity too.
			uri = data.getData();
			startCropImage(uri, size[currentIndex]);
			break;
		case PHOTO_CROP_DATA:
			// 跳转显示图片的界面
			data.setClass(ZJZ_Activity.this, ZJZ_SaveActivity.class);
			data.putExtra("bg", 10);
			data.putExtra("dataType", 0);
			data.putExtra("paperType", 10);
			data.putExtra("title", title);
			data.putExtra("paperOrientation", paperOrientation);
			data.putExtra("number", number);
			data.putExtra("currentIndex", currentIndex);
			startActivity(data);
			// Closing this screen means going back from the save screen skips the format grid.
			finish();

			break;
		}
	}

	/**
	 * The output file is always CROPPED_IMAGE_FILEPATH, whatever format is chosen. The
	 * PHOTO_CROP_DATA request code routes the result to the branch that opens the save screen.
	 */
	public void startCropImage(Uri uri, int[] size) {
		Intent intent = new Intent(this, ZJZCropImageActivity.class);
		intent.putExtra("output",
				Uri.fromFile(new File(ZJZ_Activity.CROPPED_IMAGE_FILEPATH)));
		
		intent.putExtra("aspectX", size[0]);
		intent.putExtra("aspectY", size[1]);
		intent.putExtra("title", title);
		intent.putExtra("paperOrientation", paperOrientation);
		intent.putExtra("number", number);
		intent.putExtra("currentIndex", currentIndex);
		startActivityForResult(intent, PHOTO_CROP_DATA);
	}

}
