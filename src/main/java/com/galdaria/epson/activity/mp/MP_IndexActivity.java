/*
 * Shows a two-image grid. Tapping position 0 opens MP_Edit_Activity and tapping position 1 opens
 * MP_TieZhi_Edit_Activity. Both get the same MODEL_RES_SIZE type, size extras and is_save_print
 * flag, and differ only in target class and titleText.
 */
package com.galdaria.epson.activity.mp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.adapter.GridAdapter;

public class MP_IndexActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView gridView;
	/**
	 * The array order sets the grid positions, so index 0 and index 1 must match the cases in
	 * onItemClick.
	 */
	private int[] imageResId = new int[]{ R.drawable.mp_index1, R.drawable.mp_index10 };

	@Override
	public void initView() {
		setContentView(R.layout.activity_grid);
		gridView = findViewById(R.id.gridview);
		gridView.setAdapter(new GridAdapter(context, imageResId));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		title_name.setText("名片");
		// This selection screen hides the title bar's save/print action.
		title_next_save_print.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back: {
				MP_IndexActivity.this.onBackPressed();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		float width = 1446.0f;
		// Height is three fifths of width: 3 * 1446 / 5 = 867.6.
		float height = 1.0f * 3 * width / 5;
		// Any position other than 0 or 1 falls through without starting an activity.
		switch (position) {
			case 0: {
				intent = new Intent(context, MP_Edit_Activity.class);
				intent.putExtra("titleText", "名片正面");
				intent.putExtra("modelType", EditActivity.MODEL_RES_SIZE);
				intent.putExtra("width", width);
				intent.putExtra("height", height);
				intent.putExtra("is_save_print", true);
				startActivity(intent);
				break;
			}
			case 1: {
				intent = new Intent(context, MP_TieZhi_Edit_Activity.class);
				intent.putExtra("titleText", "名片");
				intent.putExtra("modelType", EditActivity.MODEL_RES_SIZE);
				intent.putExtra("width", width);
				intent.putExtra("height", height);
				intent.putExtra("is_save_print", true);
				startActivity(intent);
				break;
			}
		}
	}
}
