/*
 * Builds a printable sheet of ID photos from the cropped image and saves it. initView decodes the
 * image named by the "output" extra, and createPicture scales it and tiles number copies in two
 * rows on a white canvas, outlining each copy. A scaled preview of that canvas is then shown. The
 * title button calls toSaveOrPrint, which draws a paper-size notice onto a copy, saves it as a
 * JPEG and opens the success screen. onDestroy recycles the sheet bitmap.
 */
package com.galdaria.epson.activity.zhengjianzhao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.identification.util.CropUtil;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.utils.PromptDialogUtil;
import com.galdaria.utils.DeviceUtil;

import java.io.IOException;
import java.io.InputStream;

public class ZJZ_SaveActivity extends BaseActivity {

	private Bitmap save_bitmap;
	private PromptDialogUtil dialogUtil;

	/**
	 * Base sheet size, portrait by default; the canvas in createPicture is 8 times each side.
	 */
	private int sheetWidth = 192;
	private int sheetHeight = 292;// y

	private ImageView imageView;
	private Bitmap person;

	private int number;
	private int currentIndex;

	@Override
	public void initView() {
		setContentView(R.layout.activity_edit_special);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_content);
		number = getIntent().getIntExtra("number", 0);
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		// Format 0 puts 8 photos on a sheet, 4 per row, so its sheet is turned landscape by
		// swapping the sides.
		if (currentIndex == 0) {
			sheetHeight = 192;
			sheetWidth = 292;
		}

		Uri myUri = this.getIntent().getExtras().getParcelable("output");
		try {
			InputStream in = this.getContentResolver().openInputStream(myUri);
			person = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		save_bitmap = createPicture();

		imageView = new ImageView(this);
		imageView.setImageBitmap(save_bitmap);

		// Shrinks only the on-screen preview; the full-size bitmap is still what gets saved.
		float s = computeScale(save_bitmap.getWidth(), save_bitmap.getHeight());
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				(int) (save_bitmap.getWidth() * s),
				(int) (save_bitmap.getHeight() * s));
		para.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(imageView, para);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		title_next_save_print = (TextView) findViewById(R.id.title_next_save_print);
		title_next_save_print.setOnClickListener(this);
		title_next_save_print.setText("保存/打印>");
		title_next_save_print.setTag("2");
	}

	/**
	 * Works on a copy so the previewed save_bitmap keeps no text.
	 */
	protected void toSaveOrPrint() {
		// 生成图片
		Bitmap output = Bitmap.createBitmap(save_bitmap.getWidth(),
				save_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(save_bitmap, 0, 0, null);

		// 写入文字

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(0);
		textPaint.setColor(0xff050505);
		textPaint.setTextSize(20);
		StaticLayout layout = new StaticLayout("请确认你使用的是6寸照片纸",
				textPaint, save_bitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F,
				0.0F, true);
		// Moves the text 5 px in from the top-left corner.
		canvas.translate(5, 5);
		layout.draw(canvas);

		String path = DeviceUtil.saveBitmap(this, output,
				LocalImageManager.path, "10_" + System.currentTimeMillis()
						+ ".jpg", Bitmap.CompressFormat.JPEG);
		// The success screen opens only when saveBitmap returned a non-empty path.
		if (path != null && !path.equals("")) {
			Intent intent_model = new Intent(ZJZ_SaveActivity.this,
					SuccessPrompActivity.class);
			intent_model.putExtra("paperSize", 10);
			intent_model.putExtra("url", path);
			startActivity(intent_model);
		}
	}

	/**
	 * Fits wide images to the screen width and tall ones to 70% of it. With a screen width of
	 * 1080, a 2336x1536 sheet gets 1080/2336 ≈ 0.462, and a 1536x2336 sheet gets 756/2336 ≈ 0.324.
	 * A square image matches neither branch and stays at 1.
	 */
	public float computeScale(float width, float height) {
		float s = 1.0f;
		if (width > height && width > DeviceUtil.width) {
			s = DeviceUtil.width / width;
		} else if (height > width && height > DeviceUtil.width * 7.0f / 10.0f) {
			s = DeviceUtil.width * 7.0f / 10.0f / height;
		}

		return s;
	}

	private Bitmap createPicture() {
		// 缩放要打印的图片

		Matrix matrix = new Matrix();
		float pw = 1;
		// pw repeats the crop widths in ZJZ_Activity's size table. Scaling both axes by 2*pw/width
		// makes each photo 2*pw px wide and keeps its aspect; format 0, for example, gives 400 px.
		if (currentIndex == 0) {
			pw = 200;
		} else if (currentIndex == 1) {
			pw = 280;
		} else if (currentIndex == 2) {
			pw = 264;
		} else if (currentIndex == 3) {
			pw = 400;
		} else if (currentIndex == 4) {
			pw = 360;
		} else if (currentIndex == 5) {
			pw = 280;
		} 
		matrix.postScale(2 * pw / person.getWidth(), 2 * pw / person.getWidth()); // 长和宽放大缩小的比例
		Log.d("TEST", "pw / person.getWidth()" + pw / person.getWidth()
				+ "----pw / person.getWidth():" + pw / person.getWidth());
		Bitmap photo = Bitmap.createBitmap(person, 0, 0, person.getWidth(),
				person.getHeight(), matrix, true);

		int picwidth = sheetWidth * 4 * 2;
		int picheight = sheetHeight * 4 * 2;
		Bitmap bm = Bitmap.createBitmap(picwidth, picheight, Bitmap.Config.ARGB_8888);
		Canvas canv = new Canvas(bm);
		canv.drawColor(Color.WHITE);
		// Left margin that centres number/2 photos with 40 px gaps. For format 0 the sheet is 2336
		// wide and holds four 400 px photos, so (2336 - 1600 - 120)/2 = 308. The top margin works
		// the same way, with a 40 px gap between the two rows.
		int width = (picwidth - photo.getWidth() * number / 2 - (number / 2 - 1) * 40) / 2;
		int height = (picheight - photo.getHeight() * (2) - 40) / 2;

		for (int row = 0; row < 2; row++) {
			for (int column = 0; column < number / 2; column++) {
				canv.drawBitmap(photo, photo.getWidth() * column + width + column * 40,
						row * 5 * 8 + height + photo.getHeight() * (row),
						null);
				int startX = photo.getWidth() * column + width + column * 40;
				int startY = row * 5 * 8 + height + photo.getHeight() * (row);
				int w = photo.getWidth();
				int h = photo.getHeight();

				// Closed path, with the last point repeating the first, running just outside the
				// photo edges as a cutting guide.
				float[][] dots = new float[][] {
						{ startX - 2, startY - 2 },
						{ startX + w + 1, startY - 2 },
						{ startX + w + 1, startY + h + 1 },
						{ startX - 2, startY + h + 1 },
						{ startX - 2, startY - 2 } };
				CropUtil.drawLine(canv, dots);
			}
		}


		return bm;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_next_save_print:
			toSaveOrPrint();
			break;
		}
	}

	/**
	 * The print and save buttons both run the same toSaveOrPrint; cancel only closes the dialog.
	 */
	protected void Promp() {
		dialogUtil = new PromptDialogUtil();
		dialogUtil.initDialog(context, "请选择您的操作！", "打印", "保存", "取消");
		dialogUtil
				.setOnButtonClickListener(new PromptDialogUtil.OnButtonClickListener() {

					@Override
					public void onPositiveButton(DialogInterface dialogInter) {
						toSaveOrPrint();
					}

					@Override
					public void onNeutralButton(DialogInterface dialogInter) {
						toSaveOrPrint();
					}

					@Override
					public void onNegativeButton(DialogInterface dialogInter) {
						dialogInter.cancel();

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogUtil != null)
			dialogUtil.dismiss();
		if (save_bitmap != null) {
			save_bitmap.recycle();
			save_bitmap = null;
		}
	}

}
