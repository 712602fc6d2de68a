/*
 * Shows the printer settings list and lets the user choose a printer. When the first row is tapped
 * and the network check returns 1, PrinterSearchActivity is opened for a result. Otherwise a toast
 * asks for a wifi connection. Any result that carries data puts its "printer_name" extra into the
 * public static printerName and into the first row's view.
 */
package com.galdaria.epson.activity.print;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.adapter.PrinterAdapter;
import com.galdaria.epson.utils.CommonUtil;

/**
 * The back arrow uses this activity as its click listener, and the list uses it as its item click
 * listener.
 */
public class PrinterSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private PrinterAdapter printerAdapter;
	/**
	 * This is public and static, so the chosen name outlives this screen's instance and can be
	 * read from other classes.
	 */
	public static String printerName = "";

	@Override
	public void initView() {
		setContentView(R.layout.activity_printer_setting);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		printerAdapter = new PrinterAdapter(context);
		listView.setAdapter(printerAdapter);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initTitle() {
		TextView title_text = (TextView) findViewById(com.galdaria.epson.lib.R.id.title_text);
		String title = getResources().getString(R.string.printer_setting);
		title_text.setText(Html.fromHtml(title));

		ImageView left_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.left_image);
		left_image.setImageResource(R.drawable.back);
		left_image.setOnClickListener(this);

		ImageView right_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.right_image);
		right_image.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the back arrow that initTitle wires to this listener; other views fall through
		// to the default and do nothing.
		case com.galdaria.epson.lib.R.id.left_image:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the first row reacts to taps. Taps on any other position are ignored.
		if (position == 0) {
			int state = CommonUtil.isNetworkAvailable(context);
			// Any state other than 1 shows the toast and never opens the search screen.
			if (state != 1) {
				Toast.makeText(context, "请连接wifi!", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(context, PrinterSearchActivity.class);
				// Request code 2 is passed here, but onActivityResult does not check it.
				startActivityForResult(intent, 2);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither requestCode nor resultCode is checked, so any returned Intent counts as a
		// selection. A null extra is stored and shown as-is.
		if (data != null) {
			printerName = data.getStringExtra("printer_name");
			// This updates the first visible child directly, through the ViewHolder it expects in
			// the row's tag, instead of notifying the adapter.
			View view = listView.getChildAt(0);
			PrinterAdapter.ViewHolder holder = (PrinterAdapter.ViewHolder) view.getTag();
			holder.textView2.setText(printerName);
		}
	}

}
