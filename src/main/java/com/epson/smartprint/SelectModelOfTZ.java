/*
 * Shows seven sticker template tiles; each one starts ActivityThumbnail with dataType 1 and its
 * own paperType, from 4 to 10. In onCreate, when the preference check for key tietu is true, the
 * key is written and a CircleViewFlowExample screen is started on top, with bg 103 and number 5.
 */
package com.epson.smartprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.epson.android.smartprint.R;
import com.epson.smartprint.actionbar.ActionBarActivity;
import com.epson.smartprint.thumbnail.ActivityThumbnail;

import org.taptwo.android.widget.viewflow.example.CircleViewFlowExample;

/**
 * 贴图模板选择
 */
public class SelectModelOfTZ extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Maps each tile id to a paperType: PSK4 to 4, PSK9 to 5, PSK16 to 6, PSK20R to 7, PS2 to 8,
	 * PS4 to 9, PS16 to 10. Any other view id is ignored.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ll_buttonPSK4) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityThumbnail.class);
			intent.putExtra("dataType", 1);
			intent.putExtra("paperType", 4);
			startActivity(intent);
			return;
		} else if (view.getId() == R.id.ll_buttonPSK9) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityThumbnail.class);
			intent.putExtra("dataType", 1);
			intent.putExtra("paperType", 5);
			startActivity(intent);
			return;
		} else if (view.getId() == R.id.ll_buttonPSK16) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityThumbnail.class);
			intent.putExtra("dataType", 1);
			intent.putExtra("paperType", 6);
			startActivity(intent);
			return;
		} else if (view.getId() == R.id.ll_buttonPSK20R) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityThumbnail.class);
			intent.putExtra("dataType", 1);
			intent.putExtra("paperType", 7);
			startActivity(intent);
			return;
		} else if (view.getId() == R.id.ll_buttonPS2) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityThumbnail.class);
			intent.putExtra("dataType", 1);
			intent.putExtra("paperType", 8);
			startActivity(intent);
			return;
		} else if (view.getId() == R.id.ll_buttonPS4) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityThumbnail.class);
			intent.putExtra("dataType", 1);
			intent.putExtra("paperType", 9);
			startActivity(intent);
			return;
		} else if (view.getId() == R.id.ll_buttonPS16) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityThumbnail.class);
			intent.putExtra("dataType", 1);
			intent.putExtra("paperType", 10);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// startActivity does not block, so the layout below is still set up and this screen stays
		// under the started one.
		if (Utils.getSharePreference(getApplicationContext(), "tietu")) {
			Utils.setSharePreference(getApplicationContext(), "tietu", "tietu");
			Intent it = new Intent(SelectModelOfTZ.this, CircleViewFlowExample.class);
			it.putExtra("bg", 103);
			it.putExtra("number", 5);
			startActivity(it);
		}

		// The tiles are wired only after setContentView, because findViewById needs the inflated
		// layout.
		setContentView(R.layout.select_photoseal);
		((LinearLayout) findViewById(R.id.ll_buttonPSK4)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_buttonPSK9)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_buttonPSK16)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_buttonPSK20R)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_buttonPS2)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_buttonPS4)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_buttonPS16)).setOnClickListener(this);
	}

}
