/*
 * Starts a printer search through the EPrintManager singleton as soon as the view is built, using
 * a timeout taken from the intent (default 30). Each printer found is appended both to the
 * adapter, as its model name, and to the printers list, so a row index is also a list index. The
 * selection is held in the static epsPrinter. On back, the selection is saved to EPSetting, the
 * visible name is returned with RESULT_CANCELED, and the search is cancelled. JPush is told about
 * each resume and pause.
 */
package com.galdaria.epson.activity.print;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.epson.android.smartprint.R;
import com.epson.isv.eprinterdriver.Common.EpsPrinter;
import com.epson.isv.eprinterdriver.Ctrl.EPSetting;
import com.epson.isv.eprinterdriver.Ctrl.EPrintManager;
import com.epson.isv.eprinterdriver.Ctrl.ISearchPrinterListener;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.adapter.PrinterSearchAdapter;

import java.util.ArrayList;

/**
 * プリンター検索 & リスト表示
 */
public class PrinterSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ISearchPrinterListener {

	/**
	 * Extra keys the caller uses; only TIMEOUT is read here.
	 */
	static final String TIMEOUT = "ActPrinterSearch.Timeout";
	static final String PRINTER = "ActPrinterSearch.Printer";

	protected EPrintManager epManager;						//プリンター管理
	private ListView listView;							//プリンターリストView
	/**
	 * Static, so the selection outlives this activity and stays set on later visits unless
	 * reassigned.
	 */
	public static EpsPrinter epsPrinter;															//選択プリンター
	protected ArrayList<EpsPrinter> printers;					//検索プリンター一覧

	private PrinterSearchAdapter printerSearchAdapter;

	@Override
	public void initView() {
		setContentView(R.layout.activity_printer_search);
		listView = findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		printerSearchAdapter = new PrinterSearchAdapter(context);
		listView.setAdapter(printerSearchAdapter);

		Intent intent = getIntent();
		//検索時間取得
		int timeout = intent.getIntExtra(TIMEOUT, 30);
		epManager = EPrintManager.instance();
		// The listener is registered before findPrinter so the search callbacks reach this
		// activity.
		epManager.addSearchListener(this);
		epManager.findPrinter(timeout);

		//プリンター情報初期化
		printers = new ArrayList<>();
	}

	@Override
	public void initTitle() {
		TextView title_text = findViewById(com.galdaria.epson.lib.R.id.title_text);
		String title = getResources().getString(R.string.printer_search);
		title_text.setText(Html.fromHtml(title));
		ImageView left_image = findViewById(com.galdaria.epson.lib.R.id.left_image);
		left_image.setImageResource(R.drawable.back);
		left_image.setOnClickListener(this);
		findViewById(com.galdaria.epson.lib.R.id.right_image).setVisibility(View.GONE);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.galdaria.epson.lib.R.id.left_image: {
				PrinterSearchActivity.this.onBackPressed();
				break;
			}
		}
	}

	//戻る時に選択プリンター登録
	@Override
	public void onBackPressed() {
		// With nothing selected, the first printer found is used; with no printers found, nothing
		// is registered.
		if (epsPrinter == null && printers.size() > 0) epsPrinter = printers.get(0);
		if (epsPrinter != null) {
			EPSetting.instance().setSelEpsPrinter(epsPrinter);
		}
		// checkedPosition is used as a child index of the ListView. If getChildAt returns null, no
		// printer_name extra is added.
		View v = listView.getChildAt(printerSearchAdapter.checkedPosition);
		Intent intent = new Intent();
		if (v != null) {
			PrinterSearchAdapter.ViewHolder viewHolder = (PrinterSearchAdapter.ViewHolder) v.getTag();
			intent.putExtra("printer_name", viewHolder.textView.getText().toString());
		}
		// The result code is RESULT_CANCELED even when a printer name is attached.
		setResult(RESULT_CANCELED, intent);
		epManager.cancelFindPrinter();
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The previously checked row is unchecked before the tapped row's radio button is toggled.
		View oldview = listView.getChildAt(printerSearchAdapter.checkedPosition);
		PrinterSearchAdapter.ViewHolder holder = (PrinterSearchAdapter.ViewHolder) oldview.getTag();
		holder.radioButton.setChecked(false);
		PrinterSearchAdapter.ViewHolder holder1 = (PrinterSearchAdapter.ViewHolder) view.getTag();
		holder1.radioButton.toggle();
		// The printer is picked from the adapter's checkedPosition as read after the toggle, so
		// rows and list entries must stay in the same order.
		epsPrinter = printers.get(printerSearchAdapter.checkedPosition);
	}

	//クリックバックキープリンター検索キャンセル
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to onBackPressed and reported as consumed. All other keys use the
		// default handling.
		boolean result = true;
		//戻るボタン
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		} else {
			//他のキーは標準動作
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	//プリンター検索時にリスト表示アダプタ追加
	@Override
	public void onFindPrinter(EpsPrinter printer) {
		// The adapter and the list are appended together in the same order, which keeps row and
		// list indexes matched.
		printerSearchAdapter.addData(printer.getModelName());
		printers.add(printer);
	}

	//プリンター検索完了時にトースト表示
	@Override
	public void onSearchFinished(int factor) {
		Toast.makeText(this, "検索结束", Toast.LENGTH_SHORT).show();
	}

	//プリンター検索時にトースト表示
	@Override
	public void onSearchBegin() {
		Toast.makeText(this, "検索中...", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The JPush resume and pause calls are paired with the activity lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
