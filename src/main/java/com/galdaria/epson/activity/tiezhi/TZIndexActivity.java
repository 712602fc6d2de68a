/*
 * Shows five sticker layouts as thumbnails and opens TieZhi_EditActivity with the layout type for
 * the tapped one. The editor title is always the same fixed text.
 */
package com.galdaria.epson.activity.tiezhi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.adapter.GridAdapter;

public class TZIndexActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gridView;

	/**
	 * The order must match the cases in onItemClick, which map positions 0–4 to types.
	 */
	private int[] imageResId = new int[] {
			R.drawable.tz_2,R.drawable.tz_4,R.drawable.tz_9,
			R.drawable.tz_12,R.drawable.tz_20
	};




	@Override
	public void initView() {
		setContentView(R.layout.activity_grid);
		
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new GridAdapter(context, imageResId));
		// Taps on cells go to onItemClick below; the title bar's back button goes to onClick.
		gridView.setOnItemClickListener(this);
		
	}
	@Override
	public void initTitle() {
		super.initTitle();
		this.title_name.setText("贴纸");
		// The next/save/print button is hidden because this is only a selection screen.
		this.title_next_save_print.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(context, TieZhi_EditActivity.class);
		
		// The mapping is by position; for example, the fourth thumbnail (position 3) sends
		// TYPE_16. Any other position sends no type extra.
		switch (position) {
		case 0:
			intent.putExtra("type",TieZhi_EditActivity.TYPE_2);
			break;
		case 1:
			intent.putExtra("type",TieZhi_EditActivity.TYPE_4);
			break;
		case 2:
			intent.putExtra("type",TieZhi_EditActivity.TYPE_9);
			break;
		case 3:
			intent.putExtra("type",TieZhi_EditActivity.TYPE_16);
			break;
		case 4:
			intent.putExtra("type",TieZhi_EditActivity.TYPE_20);
			break;
		}
		intent.putExtra("titleText", "贴纸");
		this.startActivity(intent);
	}
	
}
