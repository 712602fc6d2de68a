/*
 * Screen for filling a sticker layout. After the first layout pass measures the content area, a
 * TieZhiMode is built for the layout code in the "type" extra and shown as a GridView scaled to
 * fit. Tapping a cell opens an EditWindow menu that picks an image from the gallery, opens the
 * single-cell editor, copies, deletes or pastes. Edit layers go to and from the editor through a
 * MainApplication field. Print or save renders the page on a worker thread, overlays a foreground
 * image, saves a JPEG, opens the success screen and then posts message 0 to mHandler.
 */
package com.galdaria.epson.activity.tiezhi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.epson.android.smartprint.R;
import com.galdaria.cache.saveImg.ImageCache;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.MainApplication;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.dialog.EditWindow;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.utils.PromptDialogUtil;
import com.galdaria.epson.view.canvas.BaseBimapMode;
import com.galdaria.utils.DeviceUtil;

import java.util.List;

/**
 * 拼贴编辑Activity
 * 
 */
public class TieZhi_EditActivity extends BaseActivity implements AdapterView.OnItemClickListener, Runnable {
	/**
	 * Used both as the request code for the single-cell editor and as the result code it must
	 * return before the edit is applied.
	 */
	public static int TieZhi_Edit_Code = 1001;
	public static int REQUEST_REEDIT = 101;
	public static int REQUEST_RESTART = 102;
	public static final int REQUEST_CODE_PICK_IMAGE = 1;

	protected  int layout_contentWidth = 0;
	protected  int layout_contentHeight = 0;

	private RelativeLayout layout_content;
	private ImageView copyImage;
	private EditWindow editWindow;
	private ImageCache imageCache;
	/**
	 * Index of the cell last tapped; the menu actions and the activity results all apply to this
	 * cell.
	 */
	private int currentPosition = 0;

	private PromptDialogUtil dialogUtil;
	/**
	 * Each code equals the cell count, rows times columns, set for it in initgridView: 2x1, 2x2,
	 * 3x3, 4x4 and 5x4.
	 */
	public static final int TYPE_2 = 2;
	public static final int TYPE_4 = 4;
	public static final int TYPE_9 = 9;
	public static final int TYPE_16 = 16;
	public static final int TYPE_20 = 20;
	protected int type;
	/**
	 * Clipboard for the copy and paste actions: the copied cell's path and its source entry.
	 */
	private String fzPath_str;
	private TieZhiSrcMode fzTieZhiSrcMode;
	protected TieZhiMode tieZhiMode = null;
	protected TZGridAdapter tzGridAdapter;
	protected GridView gridView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_edit_tiezhi);
		layout_content = (RelativeLayout) findViewById(R.id.layout_content);
		copyImage = (ImageView) findViewById(R.id.copyImage);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_content);

		type = getIntent().getIntExtra("type", 0);

		gridView = (GridView) findViewById(R.id.gridView);

		// 获得layout_content的宽和高
		ViewTreeObserver vto = layout_content.getViewTreeObserver();
		// The content size is only known after layout, so the grid is built here; the listener
		// removes itself so the grid is built once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				layout_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				layout_contentWidth = layout_content.getWidth();
				layout_contentHeight = layout_content.getHeight();
				initgridView();
			}
		});

		editWindow = new EditWindow(context, this);
		imageCache = ImageCache.getInstance();

	}

	@Override
	public void initTitle() {
		super.initTitle();
		title_next_save_print.setText("保存/打印>");
	}

	protected void initgridView() {

		// Takes the smaller of the two fit ratios so the whole A4 page fits. For a 1080x1500 area:
		// 1080/2380≈0.4538 and 1500/3368≈0.4454, so 0.4454 is used.
		float scalewidth = (float) (layout_contentWidth * 1.0f / TieZhiMode.A4Width);
		float scaleheight = (float) (layout_contentHeight * 1.0f / TieZhiMode.A4Height);
		float scale = Math.min(scalewidth, scaleheight);

		// Only these five codes create a TieZhiMode; every layout uses rounded rectangles except
		// TYPE_20, which uses circles.
		switch (type) {
		case TYPE_2:
			tieZhiMode = new TieZhiMode(scale, 1.415, 0.9008, 0.456, 0, 0.01302, 12);
			tieZhiMode.rows = 2;
			tieZhiMode.columns = 1;
			tieZhiMode.type = TieZhiMode.Type_RoundRect;
			tieZhiMode.modetype = type;
			break;
		case TYPE_4:
			tieZhiMode = new TieZhiMode(scale, 1.414, 0.4386, 0.3883, 0.01915, 0.081, 11);
			tieZhiMode.rows = 2;
			tieZhiMode.columns = 2;
			tieZhiMode.type = TieZhiMode.Type_RoundRect;
			tieZhiMode.modetype = type;
			break;
		case TYPE_9:
			tieZhiMode = new TieZhiMode(scale, 1.414, 0.2655, 0.2351, 0.0601, 0.04545, 11);
			tieZhiMode.rows = 3;
			tieZhiMode.columns = 3;
			tieZhiMode.type = TieZhiMode.Type_RoundRect;
			tieZhiMode.modetype = type;
			break;
		case TYPE_16:
			tieZhiMode = new TieZhiMode(scale, 1.414, 0.1949, 0.1769, 0.03879, 0.03355, 11);
			tieZhiMode.rows = 4;
			tieZhiMode.columns = 4;
			tieZhiMode.type = TieZhiMode.Type_RoundRect;
			tieZhiMode.modetype = type;
			break;
		case TYPE_20:
			tieZhiMode = new TieZhiMode(scale, 1.414, 0.2218, 0.1567, 0.01136, 0.03787);
			tieZhiMode.rows = 5;
			tieZhiMode.columns = 4;
			tieZhiMode.type = TieZhiMode.Type_Circle;
			tieZhiMode.modetype = type;
			break;
		}
		// rows, columns and type must already be set because initdata reads them to size cells and
		// create the cell entries.
		tieZhiMode.initdata();
		gridView.setNumColumns(tieZhiMode.columns);

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// The grid view takes the preview size from initdata, and its padding holds the centring
		// margins, so the cells line up with the rendered page.
		params.width = (int) tieZhiMode.gridViewWidth;
		params.height = (int) tieZhiMode.gridViewHeight;
		gridView.setBackgroundResource(R.drawable.shape_rect);
		gridView.setPadding((int) tieZhiMode.gridViewHpading, (int) tieZhiMode.gridViewVpading,
				(int) tieZhiMode.gridViewHpading, (int) tieZhiMode.gridViewVpading);

		tzGridAdapter = new TZGridAdapter(context, tieZhiMode);
		gridView.setAdapter(tzGridAdapter);

		gridView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		currentPosition = position;

		int menuType;

		// Picks the menu variant: type_10 for an empty cell with nothing copied, type_12 for an
		// empty cell with something copied, type_11 for a filled cell with nothing copied, and
		// type_13 for a filled cell with something copied.
		if (TextUtils.isEmpty(tzGridAdapter.getTieZhiSrcModeitem(currentPosition).path)) {
			// 当前格子为空
			if (TextUtils.isEmpty(fzPath_str)) {
				menuType = EditWindow.type_10;
			} else {
				menuType = EditWindow.type_12;
			}
		} else {

			if (TextUtils.isEmpty(fzPath_str)) {
				menuType = EditWindow.type_11;
			} else {
				menuType = EditWindow.type_13;
			}
		}

		editWindow.showAtLocation(layout_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, menuType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Editor result: the new path is stored, together with the edit layers if the editor left
		// any in MainApplication.
		if (requestCode == TieZhi_Edit_Code && resultCode == TieZhi_Edit_Code) {
			MainApplication mainApplication = (MainApplication) getApplication();
			if (mainApplication.bitmapModes != null) {
				tzGridAdapter.setTieZhiSrcModeItem(currentPosition, mainApplication.bitmapModes,
						data.getStringExtra("path"));
			} else {
				tzGridAdapter.setTieZhiSrcModeItem(currentPosition, data.getStringExtra("path"));
			}
			tzGridAdapter.notifyDataSetChanged();
		}

		// Gallery result: the picked image is saved under a timestamped name and the cell takes
		// the saved path without edit layers.
		if (requestCode == LocalImageManager.FROM_GALLERY && resultCode == RESULT_OK) {
			TieZhiMode item = (TieZhiMode) tzGridAdapter.getItem(currentPosition);

			String savepath = LocalImageManager.saveResult(TieZhi_EditActivity.this, requestCode, resultCode, data,
					System.currentTimeMillis() + ".jpg", 480, 800);

			tzGridAdapter.setTieZhiSrcModeItem(currentPosition, savepath);
			tzGridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_next_save_print:
			Promp();
			break;
		case R.id.tv_dq:

			// 单切换
			editWindow.dismiss();
			LocalImageManager  localImageManager = new LocalImageManager(context);
			localImageManager.getImage(LocalImageManager.FROM_GALLERY);

			break;
		case R.id.tv_bj:
			Intent intent = new Intent(context, TieZhi_Single_Edit_Activity.class);
			// The editor gets the cell's preview size in pixels, the shape type, the path and the
			// source flag.
			intent.putExtra("modelType", EditActivity.MODEL_RES_SIZE);
			intent.putExtra("width", (float) tieZhiMode.itemviewWidth);
			intent.putExtra("height", (float) tieZhiMode.itemviewHeight);

			String path = tzGridAdapter.getTieZhiSrcModeitem(currentPosition).path;
			List<BaseBimapMode> baseBimapModeList = tzGridAdapter.getTieZhiSrcModeitem(currentPosition).bitmapModes;

			intent.putExtra("tieZhiMode_type", tieZhiMode.type);

			intent.putExtra("path", path);
			intent.putExtra("srcType", tzGridAdapter.getTieZhiSrcModeitem(currentPosition).type);
			intent.putExtra("titleText", getIntent().getStringExtra("titleText"));

			MainApplication mainApplication = (MainApplication) getApplication();

			// Edit layers are handed over through MainApplication instead of the intent. The field
			// is set to null when the cell has none, so stale layers from an earlier edit are not
			// picked up.
			if (baseBimapModeList != null && baseBimapModeList.size() > 0) {

				mainApplication.bitmapModes = baseBimapModeList;

			} else {
				mainApplication.bitmapModes = null;
			}
			startActivityForResult(intent, TieZhi_Edit_Code);
			editWindow.dismiss();
			break;
		case R.id.tv_fz:
			// Copy stores the tapped cell's entry and path and shows a preview of the image if
			// there is one.
			fzPath_str = tzGridAdapter.getTieZhiSrcModeitem(currentPosition).path;
			fzTieZhiSrcMode = tzGridAdapter.getTieZhiSrcModeitem(currentPosition);
			editWindow.dismiss();
			if (!TextUtils.isEmpty(fzPath_str)) {
				copyImage.setImageBitmap(BitmapUtil.getImageFromSdFile(context, fzPath_str));
			}
			break;
		case R.id.tv_sc:
			// Delete stores an empty path, which the rest of the screen treats as an empty cell.
			tzGridAdapter.setTieZhiSrcModeItem(currentPosition, "");
			tzGridAdapter.notifyDataSetChanged();
			editWindow.dismiss();
			break;
		case R.id.tv_nt:
			if (fzTieZhiSrcMode != null) {
				// Images taken straight from storage are pasted by path only; edited ones carry
				// their edit layers too.
				if (fzTieZhiSrcMode.type == TieZhiSrcMode.TieZhiSrc_sd) {
					tzGridAdapter.setTieZhiSrcModeItem(currentPosition, fzPath_str);
				} else {
					tzGridAdapter.setTieZhiSrcModeItem(currentPosition, fzTieZhiSrcMode.bitmapModes, fzPath_str);
				}
				tzGridAdapter.notifyDataSetChanged();
			}
			editWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the worker thread started from Promp. The rendered page is overlaid with a
	 * foreground asset stretched to the full page, saved as a "0_"-prefixed timestamped JPEG, and
	 * handed to the success screen.
	 */
	protected void next_save_print() {

		Bitmap bitmap = tieZhiMode.creatBitmap(context);
		Canvas canvas = new Canvas(bitmap);

		Bitmap foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this, getString(R.string.image_sA4));
		canvas.drawBitmap(foregroundBitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
		foregroundBitmap.recycle();
		String path = DeviceUtil.saveBitmap(this, bitmap, LocalImageManager.path, "0_" + System.currentTimeMillis()
				+ ".jpg", Bitmap.CompressFormat.JPEG);
		// 跳到下一个页面
		Intent intent_model = new Intent(this, SuccessPrompActivity.class);
		intent_model.putExtra("paperSize", 0);
		intent_model.putExtra("url", path);
		startActivity(intent_model);
	}

	protected void Promp() {

		dialogUtil = new PromptDialogUtil();
		dialogUtil.initDialog(context, "请选择您的操作！", "打印", "保存", "取消");
		// Print and save both show the progress dialog and start the same background render;
		// cancel only closes the dialog.
		dialogUtil.setOnButtonClickListener(new PromptDialogUtil.OnButtonClickListener() {

			@Override
			public void onPositiveButton(DialogInterface dialog) {
				customProgressDialog.show();
				Thread thread = new Thread(TieZhi_EditActivity.this);
				thread.start();
			}

			@Override
			public void onNegativeButton(DialogInterface dialog) {
				dialog.cancel();
			}

			@Override
			public void onNeutralButton(DialogInterface dialog) {
				customProgressDialog.show();
				Thread thread = new Thread(TieZhi_EditActivity.this);
				thread.start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared ImageCache singleton when the screen is destroyed.
		DestroyCache();
		if (dialogUtil != null) {
			dialogUtil.dismiss();
		}
	}

	protected void DestroyCache() {
		ImageCache imageCache = ImageCache.getInstance();
		imageCache.clear();
	}

	@Override
	public void run() {
		next_save_print();
		Message message = new Message();
		message.what = 0;
		mHandler.sendMessage(message);
	}
}
