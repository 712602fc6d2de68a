/*
 * Entry screen that starts a guide activity when a shared-preference check passes, then routes
 * each of two layout buttons to an editor screen. Both buttons forward this activity's own
 * launching intent with only its target class changed, so any extras that started this screen
 * reach the next one.
 */
package com.galdaria.mingpian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.epson.android.smartprint.R;
import com.epson.smartprint.Utils;
import com.epson.smartprint.actionbar.ActionBarActivity;
import com.epson.smartprint.editor.ActivityCanvasEditor;

import org.taptwo.android.widget.viewflow.example.CircleViewFlowExample;

public class MP_IndexActivity extends  ActionBarActivity implements View.OnClickListener  {
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tz_buttonPSK1){
			// Reusing getIntent() rather than a new Intent carries the incoming extras into the
			// canvas editor.
			Intent it = getIntent();
			it.setClass(this, ActivityCanvasEditor.class);
			startActivity(it);
		}else if(v.getId() == R.id.tz_buttonPSK10){
			Intent it = getIntent();
			it.setClass(this, MP_PSK_Activity.class);
			startActivity(it);
		} 
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_mp);
		
		// show the guide on first launch
		if(Utils.getSharePreference(getApplicationContext(), "mingpian")){
			// Writes under the same "mingpian" key the check reads, before starting the guide with
			// the extras bg=8 and number=5.
			Utils.setSharePreference(getApplicationContext(), "mingpian", "mingpian");
			Intent it  = new Intent(this, CircleViewFlowExample.class);
			it.putExtra("bg", 8);
			it.putExtra("number", 5);
			startActivity(it);
		}
		
		
		((LinearLayout) findViewById(R.id.tz_buttonPSK1)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.tz_buttonPSK10)).setOnClickListener(this);
	}
	
	
	
	
	
}
