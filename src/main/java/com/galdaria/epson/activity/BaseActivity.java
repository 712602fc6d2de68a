/*
 * Base for screens. onCreate registers the activity with ScreenManager and then calls initView,
 * initTitle and initData in that order, and onDestroy closes the progress dialog and unregisters
 * the activity. Subclasses must set the layout in initView, because initTitle looks up the
 * title-bar views in it. Overrides of initTitle and initData should call super. mHandler lets a
 * background thread close the progress dialog by sending what 0.
 */
package com.galdaria.epson.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdaria.epson.dialog.CustomProgressDialog;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.manager.ScreenManager;

/**
 * 页面基类：initView（设置布局）→ initTitle（标题栏）→ initData
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context;
	protected CustomProgressDialog customProgressDialog;
	protected TextView title_name;
	protected TextView title_next_save_print;
	/** 标题（Intent 的 titleText） */
	protected String titleText;

	/** 保存线程结束后发 what=0，关闭等待框 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (customProgressDialog != null) {
					customProgressDialog.hide();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
		initView();
		initTitle();
		initData();
	}

	public abstract void initView();

	/**
	 * 标题栏：返回、标题、右侧操作（布局中没有的跳过）
	 */
	public void initTitle() {
		View title_back = findViewById(R.id.title_back);
		if (title_back != null) {
			title_back.setOnClickListener(this);
		}
		// Views absent from the layout leave these fields null, so subclasses must check them
		// before use.
		title_name = (TextView) findViewById(R.id.title_name);
		title_next_save_print = (TextView) findViewById(R.id.title_next_save_print);
		if (title_next_save_print != null) {
			title_next_save_print.setOnClickListener(this);
		}
	}

	public void initData() {
		titleText = getIntent().getStringExtra("titleText");
		if (title_name != null && !TextUtils.isEmpty(titleText)) {
			title_name.setText(titleText);
		}
		// The dialog is created here, after the layout, so it is still null during initView and
		// initTitle.
		customProgressDialog = new CustomProgressDialog(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
		ScreenManager.getScreenManager().popActivity(this);
	}
}
