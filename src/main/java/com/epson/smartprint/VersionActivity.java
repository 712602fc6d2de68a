/*
 * Shows the app's version name, read from the package manager, on a screen without a title bar.
 * One handler closes the screen and the other opens LicenseActivity.
 */
package com.epson.smartprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.epson.android.smartprint.R;

public class VersionActivity extends Activity {

	public void onClickButton(View v) {
		finish();
	}

	public void onClickLicense(View v) {
		Intent i = new Intent(this, LicenseActivity.class);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version_activity);

		Context context = getApplicationContext();
		// A NameNotFoundException is swallowed, which leaves the version view showing the text its
		// layout set.
		try {
			PackageManager pManager = context.getPackageManager();
			PackageInfo pInfo = pManager
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A versionName of 2.1, for example, is shown with the fixed prefix and a space in
			// front of it.
			String version = "版本 " + pInfo.versionName;
			TextView tv = (TextView) findViewById(R.id.versionString);
			tv.setText(version);

		} catch (NameNotFoundException e) {

		}
	}
}
