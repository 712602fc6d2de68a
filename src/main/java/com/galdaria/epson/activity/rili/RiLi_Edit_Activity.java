/*
 * Edits a calendar page on the shared canvas, either one month at a time or a whole year. The
 * choice comes from the RiLi_type extra. initData opens a year picker first, and its confirm
 * handler in onClick either titles the cover or draws the year calendar. In month mode, a second
 * picker sets currentMonth and swaps the calendar layer tagged Tag_type_rili. next_save_print
 * starts run on a worker thread, which composes, saves and opens the success screen. When that
 * screen returns TAG_01, onActivityResult moves on to the next month.
 */
package com.galdaria.epson.activity.rili;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.utils.CommonUtil;
import com.galdaria.epson.view.canvas.BitmapMode;
import com.galdaria.epson.view.canvas.CanvasViewUtils;
import com.galdaria.utils.DeviceUtil;
import com.galdaria.whellview.DataDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runnable so saving the composed image happens off the UI thread; run is the thread body started
 * by next_save_print.
 */
public class RiLi_Edit_Activity extends EditActivity implements Runnable {
	public static float Z6_width = 584;
	public static float Z6_height = 384;
	/**
	 * Of these sizes, only a4_height is read in this class: half of it, (int) (2892 / 2) = 1446,
	 * is passed to Calendar_Year_Bitmap.
	 */
	public static float a4_width = 4125;
	public static float a4_height = 2892;
	public static int RiLi_Type_Year = 0;
	public static int RiLi_Type_Month = 1;
	/**
	 * Marks the one calendar layer on the canvas so it can be looked up, replaced or removed
	 * without touching the user's other images.
	 */
	public int Tag_type_rili = 1002;

	public int index_side = 1; // 记录第几个面，第一个面，背面。
	/**
	 * Holds the chosen year as text; it is trimmed and parsed whenever a calendar bitmap is built.
	 */
	private String year = "2015";
	private final int TAG_01 = 1001;
	private final int TAG_02 = 1002;
	/**
	 * "0" until a month is picked, then "1" to "12"; onActivityResult increments it.
	 */
	private String currentMonth = "0";

	private List<String> yearItems = new ArrayList<String>();
	private List<String> monthItems = new ArrayList<String>();
	public int RiLi_type = RiLi_Type_Month;
	private DataDialog dataDialog;
	public int paperSize = 0;
	private TextView tv_riliselect;

	@Override
	public void next_save_print(int type) {
		super.next_save_print(type);
		customProgressDialog.show();
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Reads the mode and paper size (default 10) from the intent, and shows the month button only
	 * in month mode. It then opens the year picker at once.
	 */
	public void initData() {
		super.initData();
		RiLi_type = getIntent().getIntExtra("RiLi_type", RiLi_Type_Month);
		paperSize = getIntent().getIntExtra("paperSize", 10);
		tv_riliselect = (TextView) findViewById(R.id.tv_riliselect);
		if (RiLi_type == RiLi_Type_Month) {
			tv_riliselect.setVisibility(View.VISIBLE);
			tv_riliselect.setOnClickListener(this);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		year = sdf.format(new Date());
		// Offers 100 years: the current year Y through Y + 99.
		for (int i = 0; i < 100; i++) {
			yearItems
					.add(String.valueOf(Integer.parseInt(year) + i));
		}
		startDateDialog(yearItems, TAG_01);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_riliselect:
			showMonthSelectWindow();
			break;
		// 确定
		case com.epson.android.smartprint.R.id.tv_right:
			// The tag carries the code given to startDateDialog, telling which picker was
			// confirmed.
			int tag = (Integer) view.getTag();
			switch (tag) {
			case TAG_01:
				if (RiLi_type == RiLi_Type_Month) {
					if (dataDialog != null) {
						year = dataDialog.getSelectData();
						init_titlename("封面");
						dataDialog.hide();
					}
				} else {
					if (dataDialog != null) {
						year = dataDialog.getSelectData();
						init_titlename("年历");
						editCurrentYear();
						dataDialog.hide();
					}
				}
				break;

			case TAG_02:
				if (dataDialog != null) {
					String month = dataDialog.getSelectData();
					// Picking "3月份日历" splits on "月" to give "3"; the cover entry instead drops the
					// calendar layer.
					if (!TextUtils.equals(month, "制作封面")) {
						currentMonth = month.split("月")[0];
						editCurrentMonth();
						init_titlename(currentMonth + "月");
					} else {
						init_titlename("封面");
						controlView.getCanvasView().removeBitmapModeByTag_type(Tag_type_rili);
						controlView.getCanvasView().postInvalidate();
					}
					dataDialog.hide();
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a fresh dialog on each call and replaces the field, so confirm handlers always read
	 * the latest picker.
	 */
	private void startDateDialog(List<String> datas, int code) {
		dataDialog = new DataDialog(context, "取消", "确定", null, this);
		dataDialog.setData(datas);
		switch (code) {
		case TAG_01:
			dataDialog.show(code, "取消", "确定", false);
			break;
		case TAG_02:
			dataDialog.show(code, "取消", "确定", true);
			break;
		default:
			break;
		}
	}

	private void showMonthSelectWindow() {
		monthItems.clear();
		monthItems.add("制作封面");
		for (int i = 1; i <= 12; i++) {
			monthItems.add(i + "月份日历");
		}
		startDateDialog(monthItems, TAG_02);
	}

	public void init_titlename(String title) {
		title_name.setText(year + "年 " + title);
	}

	/*** 编辑当前月日历背面 ***/
	private void editCurrentMonth() {
		String month;
		// Pads the month for the label, so "3" becomes "03", while the bitmap gets 3 - 1 = 2.
		if (currentMonth.length() == 1) {
			month = "0" + currentMonth;
		} else {
			month = currentMonth;
		}
		CalendarBitmap bitmap = new CalendarBitmap(context, Integer.parseInt(year.trim()),
				Integer.parseInt(currentMonth.trim()) - 1,
				year + "-" + month);
		// Reuses the existing calendar layer if one exists, so repeated picks replace it rather
		// than stacking new ones.
		BitmapMode bm = controlView.getCanvasView().getBitmapModeByTag_type(Tag_type_rili);
		if (bm == null) {
			bm = new BitmapMode(bitmap.getBitmap());
			bm.Tag_type = Tag_type_rili;
			controlView.getCanvasView().addImageBitamp(bm);
		} else {
			bm.setBitmap(bitmap.getBitmap());
			controlView.getCanvasView().postInvalidate();
		}
	}

	/*** 编辑当年年历背面 ***/
	private void editCurrentYear() {
		Calendar_Year_Bitmap yearBitmap = new Calendar_Year_Bitmap((int) (a4_height / 2), context,
				Integer.parseInt(year.trim()));
		BitmapMode bitmapMode = controlView.getCanvasView().getBitmapModeByTag_type(Tag_type_rili);
		if (bitmapMode == null) {
			bitmapMode = new BitmapMode(yearBitmap.getBitmap());
			// A new year layer is scaled to screen width; a 2160-pixel-wide bitmap on a 1080-pixel
			// screen gives 0.5.
			bitmapMode.Tag_type = Tag_type_rili;
			// 缩放比例
			bitmapMode.attribute.mScale = (float) (1.0
					* DeviceUtil.getScreenWidth(context) / yearBitmap
					.getBitmap().getWidth());
			controlView.getCanvasView().addImageBitamp(bitmapMode);
		} else {
			bitmapMode.setBitmap(yearBitmap.getBitmap());
			controlView.getCanvasView().postInvalidate();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAG_01:
			switch (resultCode) {
			// The success screen asked to edit the next page; month 12 stops with a toast,
			// otherwise the canvas is cleared and the next month drawn.
			case TAG_01:
				// 编辑下一页
				if (Integer.parseInt(currentMonth) >= 12) {
					CommonUtil.showToastShort(context, "已经编辑的是最后一个月");
				} else {
					controlView.getCanvasView().clear();
					currentMonth = String.valueOf(Integer.parseInt(currentMonth) + 1);
					editCurrentMonth();
					init_titlename(currentMonth + "月");
				}

				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * After saving, message 0 is posted to mHandler.
	 */
	@Override
	public void run() {
		saveImage();
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	/*** 保存图片 ***/
	private void saveImage() {

		// 前景图片
		Bitmap M_foregroundBitmap = null;
		// 10 is photo printing, per the comment; any other size takes the A4 overlays.
		if (paperSize == 10) {// 照片打印
			// A wider-than-tall drawing area picks the landscape overlay, otherwise the portrait
			// one.
			if (controlView.getCanvasView().drawWidth > controlView.getCanvasView().drawHeight) {
				M_foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
						getString(com.epson.android.smartprint.R.string.image_h6));
			} else {
				M_foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
						getString(com.epson.android.smartprint.R.string.image_s6));
			}
		} else {// A4打印
			if (controlView.getCanvasView().drawWidth > controlView.getCanvasView().drawHeight) {
				M_foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
						getString(com.epson.android.smartprint.R.string.image_hA4));
			} else {
				M_foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this,
						getString(com.epson.android.smartprint.R.string.image_sA4));
			}
		}

		Bitmap bitmap = CanvasViewUtils.getCanvasBitmap(controlView.getCanvasView().width,
				controlView.getCanvasView().height, controlView.getCanvasView().bitmapModes,
				null, M_foregroundBitmap, controlView.getCanvasView().drawWidth,
				controlView.getCanvasView().drawHeight);
		// The file name joins paper size and time, for example "10_<millis>.jpg".
		String url = DeviceUtil.saveBitmap(this, bitmap, LocalImageManager.path,
				paperSize + "_" + System.currentTimeMillis() + ".jpg",
				Bitmap.CompressFormat.JPEG);// 保存图片文件到手机
		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", paperSize);
		intent_model.putExtra("url", url);
		// Only month mode waits for a result, which lets onActivityResult step to the next month.
		if (RiLi_type == RiLi_Type_Month) {
			intent_model.putExtra("Edit_Type", TAG_01);
			startActivityForResult(intent_model, TAG_01);
		} else {
			startActivity(intent_model);
		}
	}

	/**
	 * Dismisses the picker so it does not outlive the activity's window.
	 */
	protected void onDestroy() {
		if (dataDialog != null) {
			dataDialog.dismiss();
		}
		super.onDestroy();
	}
}
