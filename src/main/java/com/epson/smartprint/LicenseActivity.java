/*
 * Shows the license layout in a window with no title bar, and closes the activity when
 * onClickButton is called with any view.
 */
package com.epson.smartprint;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.epson.android.smartprint.R;

/**
 * 软件许可（开源组件的许可说明）
 */
public class LicenseActivity extends Activity {

	public void onClickButton(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.license_activity);
	}
}
