/*
 * Runs an editing screen built around a ControlView. initData reads the template mode, foreground
 * template, size and orientation flag from the launching Intent. It then sets the view's
 * foreground either from an asset image or from a width-by-height box. Images returned from the
 * gallery or camera are resolved through LocalImageManager and posted as message 1001 to the
 * application's shared Handler instead of being applied here. onDestroy dismisses the dialog,
 * tears down the view and empties the shared ImageCache.
 */
package com.galdaria.epson.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdaria.cache.saveImg.ImageCache;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.MainApplication;
import com.galdaria.epson.activity.setting.SkillActivity;
import com.galdaria.epson.bean.BitmapAttribute;
import com.galdaria.epson.edit_control.ControlView;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.utils.PromptDialogUtil;
import com.galdaria.utils.Commons;

public class EditActivity extends BaseActivity {

	protected ControlView controlView;
	protected int width;
	protected int height;

	protected int modelType;
	public static int MODEL_RES_DRAWABLE = 1;
	public static int MODEL_RES_SIZE = 2;

	public static String B_Template = "b_Template";
	public static String F_Template = "f_Template";
	protected int b_Template = 0;
	protected int f_Template = 0;
	protected boolean vertical = false;
	private TextView imageView_vertical;
	protected PromptDialogUtil dialogUtil;
	private int requestCode;
	private int resultCode;
	private Intent backIntentData;

	@Override
	public void initView() {
		// Commons.context is global. Setting it here points it at this activity, and ImageCache
		// reads it when its singleton is first created.
		Commons.context = this;
		setContentView(R.layout.activity_main2);

		controlView = (ControlView) findViewById(R.id.ControlView);
		title_next_save_print = (TextView) findViewById(com.epson.android.smartprint.R.id.title_next_save_print);
		title_next_save_print.setOnClickListener(this);

		imageView_vertical = (TextView) findViewById(R.id.imageView_vertical);
		imageView_vertical.setOnClickListener(this);
		MainApplication application = (MainApplication) getApplication();
		// Putting the view on the application object lets code that holds only the application
		// reach it.
		application.controlView = controlView;
		findViewById(R.id.imageView_help).setOnClickListener(this);
	}

	private boolean modelOrientation;

	@Override
	public void initData() {
		super.initData();
		// If the extra is missing, drawable mode is assumed. An f_Template of 0 means no
		// foreground image is loaded.
		modelType = getIntent().getIntExtra("modelType", MODEL_RES_DRAWABLE);
		f_Template = getIntent().getIntExtra(F_Template, 0);
		modelOrientation = getIntent().getBooleanExtra("modelOrientation", false);

		if (modelOrientation) {
			findViewById(R.id.layout_vertical).setVisibility(View.VISIBLE);
			imageView_vertical.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_vertical).setVisibility(View.GONE);
			imageView_vertical.setVisibility(View.GONE);
		}

		// The sizes arrive as floats and are truncated, so 85.6 becomes 85; a missing extra gives
		// 0.
		width = (int) getIntent().getFloatExtra("width", 0);
		height = (int) getIntent().getFloatExtra("height", 0);

		if (modelType == MODEL_RES_DRAWABLE) {
			if (f_Template != 0) {
				// f_Template is used as a string resource id whose text names the asset file that
				// holds the foreground image.
				Bitmap foregroundBitmap = BitmapUtil.getImageFromAssetsFile(EditActivity.this, getString(f_Template));
				controlView.setForegroundBitmap(foregroundBitmap);
			}
		} else if (modelType == MODEL_RES_SIZE) {
			controlView.setForeground(width, height);
		}
		title_name.setText(titleText);
		title_next_save_print.setText("保存/打印>");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. The codes and the Intent are stored in fields because
		// saveImageFromGALLERYORCAMERA takes no parameters.
		if (resultCode == RESULT_OK) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			backIntentData = data;
			saveImageFromGALLERYORCAMERA();
		}
	}

	private void saveImageFromGALLERYORCAMERA() {
		MainApplication mainApplication = (MainApplication) context.getApplicationContext();

		BitmapAttribute bitmapAttribute = LocalImageManager.saveResult(EditActivity.this, requestCode, resultCode,
				backIntentData);
		Handler handler = mainApplication.handler;
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();// 存放数据
		// If no path was resolved, the message is still sent, with an empty Bundle that has no
		// path or rotate key.
		if (bitmapAttribute != null && !TextUtils.isEmpty(bitmapAttribute.path)) {
			data.putString("path", bitmapAttribute.path);
			data.putInt("rotate", bitmapAttribute.rotate);
		}
		msg.setData(data);
		// what is set to 1001 for every result, whether it came from the gallery or the camera.
		msg.what = 1001;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageView_vertical:
			// Each toggle swaps the foreground box's width and height, so 300x200 becomes 200x300,
			// and the icon changes to match.
			vertical = !vertical;
			if (vertical) {
				controlView.setForeground(height, width);
				imageView_vertical.setCompoundDrawablesWithIntrinsicBounds(R.drawable.control_vertical, 0, 0, 0);
			} else {
				controlView.setForeground(width, height);
				imageView_vertical.setCompoundDrawablesWithIntrinsicBounds(R.drawable.control_horizontal, 0, 0, 0);
			}
			break;

		case R.id.imageView_help:
			Intent intent_skill = new Intent(context, SkillActivity.class);
			startActivity(intent_skill);
			break;

		case com.epson.android.smartprint.R.id.title_next_save_print:
			Promp();
			break;
		}
	}

	public void next_save_print(int rId) {

	}

	protected void Promp() {
		dialogUtil = new PromptDialogUtil();
		dialogUtil.initDialog(context, "请选择您的操作！", "打印", "保存", "取消");
		dialogUtil.setOnButtonClickListener(new PromptDialogUtil.OnButtonClickListener() {

			@Override
			public void onPositiveButton(DialogInterface dialog) {
				// Print and save both call next_save_print with the same template id, so this code
				// does not tell the two choices apart.
				next_save_print(f_Template);
			}

			@Override
			public void onNeutralButton(DialogInterface dialog) {
				next_save_print(f_Template);
			}

			@Override
			public void onNegativeButton(DialogInterface dialog) {
				dialog.cancel();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogUtil != null) {
			dialogUtil.dismiss();
		}
		if (controlView != null) {
			controlView.onDestroy();
		}

		DestroyCache();
	}

	/**
	 * Clearing the singleton wipes both the memory and disk tiers for every user of ImageCache,
	 * not only for this screen.
	 */
	protected void DestroyCache() {
		ImageCache imageCache = ImageCache.getInstance();
		imageCache.clear();
		Log.d("TEST", "清楚缓存...");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
