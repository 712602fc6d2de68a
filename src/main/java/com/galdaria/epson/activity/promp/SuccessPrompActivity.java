/*
 * Shows the prompt screen once an edit is done. It reads the paper size, one or two image paths
 * and an edit type from the launching Intent, and each button hands off to a separate flow. Print
 * sends the image paths to EpsonPrintManager, which initData must have created first. Buy asks
 * BuyControl for a JSON reply and opens WebActivity with the url it contains. Next ends the screen
 * with a result code equal to the edit type, so the caller knows which follow-up edit to open.
 */
package com.galdaria.epson.activity.promp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.epson.android.smartprint.R;
import com.google.gson.Gson;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.print.EpsonPrintManager;
import com.galdaria.epson.activity.setting.WebActivity;
import com.galdaria.epson.dialog.CustomProgressDialog;
import com.galdaria.epson.manager.ScreenManager;
import com.galdaria.epson.model.HcBuyMode;
import com.galdaria.epson.net.http.BuyControl;
import com.galdaria.epson.utils.CommonUtil;
import com.galdaria.utils.Commons;

import java.util.ArrayList;
import java.util.List;

public class SuccessPrompActivity extends BaseActivity {

	private EpsonPrintManager epsonPrintManager;
	private int paperSize = 0;
	private String path = "";
	private final int Result_NextCode = 1001;
	private int editType;
	private TextView tv_paperSize;

	@Override
	public void initView() {
		setContentView(R.layout.activity_success_promp);
		// A missing extra gives 0, which initpaperSize treats as its first case.
		paperSize = getIntent().getIntExtra("paperSize", 0);
		path = getIntent().getStringExtra("url");
		editType = getIntent().getIntExtra("Edit_Type", 0);
		tv_paperSize = (TextView) findViewById(R.id.tv_paperSize);
		TextView textView_title_right=(TextView) findViewById(R.id.textView_title_right);
		initpaperSize();		
		// Only edit types 1001 to 1003 reveal the right title label, and each gets its own text.
		// Any other value leaves the label as the layout defines it.
		switch (editType) {
		case 1001:
			findViewById(R.id.textView_title_right).setVisibility(View.VISIBLE);
			textView_title_right.setText("编辑下一月");
			break;
		case 1002:
			findViewById(R.id.textView_title_right).setVisibility(View.VISIBLE);						
			textView_title_right.setText("编辑反面");
			break;
		case 1003:
			findViewById(R.id.textView_title_right).setVisibility(View.VISIBLE);
			textView_title_right.setText("编辑反面");
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		epsonPrintManager = new EpsonPrintManager(context);
		// customProgressDialog is not declared here, so it comes from BaseActivity. print passes
		// it to the manager.
		customProgressDialog = new CustomProgressDialog(context);

	}

	@Override
	public void initTitle() {

	}

	/**
	 * Each of the codes 0, 10 and 28 selects its own hint text. Any other value leaves
	 * tv_paperSize with its layout text.
	 */
	private void initpaperSize() {
		switch (paperSize) {
		case 0:
			tv_paperSize.setText("请使用A4尺寸纸张打印");
			break;
		case 10:
			tv_paperSize.setText("请使用6寸尺寸纸张打印");
			break;
		case 28:
			tv_paperSize.setText("请使用7寸尺寸纸张打印");
			break;
		default:
			break;
		}
	}

	public void backHome(View view) {

		finish();
		// This screen is finished first, and then ScreenManager's
		// finishAllActivityExceptMainActivity runs.
		ScreenManager.getScreenManager().finishAllActivityExceptMainActivity();

	}

	public void print(View view) {
		// -1 means no printer is available
		if (epsonPrintManager.printState() != -1) {

			// Settings and the dialog are passed to the manager before start, so the job uses the
			// current paperSize.
			epsonPrintManager.printSetting(paperSize);
			epsonPrintManager.setprogressDialog(customProgressDialog);
			String path2 = getIntent().getStringExtra("url2");
			List<String> printPaths = new ArrayList<String>();
			// Empty or missing paths are skipped and the order is url then url2. For example, an
			// empty url with url2 "b" gives ["b"], and if both are empty nothing is started.
			if (!TextUtils.isEmpty(path)) {
				printPaths.add(path);
			}

			if (!TextUtils.isEmpty(path2)) {
				printPaths.add(path2);
			}

			if (printPaths.size() > 0) {
				epsonPrintManager.start(printPaths);
			}

		}

	}

	public void buy(View view) {

		BuyControl buyControl = new BuyControl();

		buyControl.request(context, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response != null) {

					Gson gson = new Gson();
					HcBuyMode hcBuyMode = gson.fromJson(response, HcBuyMode.class);

					// The reply must have code 200, a non-null datas and a non-empty url. Anything
					// else is dropped without a message.
					if (hcBuyMode != null && hcBuyMode.code == 200 && hcBuyMode.datas != null
							&& !TextUtils.isEmpty(hcBuyMode.datas.url)) {
						// The reply arrives asynchronously, so no new screen is started from an
						// activity that is already closing.
						if (isFinishing()) {
							return;
						}
						Intent intent_buy = new Intent(SuccessPrompActivity.this, WebActivity.class);
						intent_buy.putExtra("url", hcBuyMode.datas.url);
						startActivity(intent_buy);

					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

				// Only timeouts show a toast. Other Volley errors are silent.
				if (volleyError instanceof TimeoutError) {
					CommonUtil.showToastLong(context, "请求超时！");
				}
			}
		});

	}

	public void next(View view) {
		// The edit type is read again from the Intent instead of from the field. setResult runs
		// before onBackPressed so the code is there when the activity finishes, and an unknown
		// type does nothing.
		int editType = getIntent().getIntExtra("Edit_Type", 0);
		switch (editType) {
		case 1001:
			setResult(1001);
			onBackPressed();
			break;

		case 1002:
			setResult(1002);
			onBackPressed();
			break;
		case 1003:
			setResult(1003);
			onBackPressed();
			break;
		default:

			break;
		}
	}

	public void computerprint(View view) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", Commons.URL_PC);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This call and the one in onPause make up JPush's paired lifecycle calls for this
		// activity.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
