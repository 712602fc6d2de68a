/*
 * Shows a screen of four image buttons, and tapping one starts ActivityCanvasEditor with a fixed
 * set of integer extras for that button, so each button maps to one bg and paperType pair. On
 * creation it may also start CircleViewFlowExample on top of itself, depending on a stored
 * preference, and it hides the banner web view. isNetworkConnected stands alone and reads no
 * activity state.
 */
package com.epson.smartprint;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.actionbar.ActionBarActivity;
import com.epson.smartprint.editor.ActivityCanvasEditor;

import org.taptwo.android.widget.viewflow.example.CircleViewFlowExample;

public class SelectSizeOfSJK extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Nothing in this class changes it, so every launch passes 0 as paperOrientation.
	 */
	private int paperOrientation = 0;

	@Override
	public void onClick(View v) {
		// The branches differ only in bg and paperType: paper_ip4 sends 0/0, paper_ip5 sends 1/1,
		// paper_ip6 sends 200/0 and paper_ip6_plus sends 201/26. dataType is 0 in all four, and
		// clicks from any other view do nothing.
		if (v.getId() == R.id.paper_ip4) {
			Intent intent = new Intent();
			intent.setClass(SelectSizeOfSJK.this, ActivityCanvasEditor.class);
			intent.putExtra("bg", 0);
			intent.putExtra("dataType", 0);
			intent.putExtra("paperType", 0);
			intent.putExtra("paperOrientation", this.paperOrientation);
			startActivity(intent);
		} else if (v.getId() == R.id.paper_ip5) {
			Intent intent = new Intent();
			intent.setClass(SelectSizeOfSJK.this, ActivityCanvasEditor.class);
			intent.putExtra("bg", 1);
			intent.putExtra("dataType", 0);
			intent.putExtra("paperType", 1);
			intent.putExtra("paperOrientation", this.paperOrientation);
			startActivity(intent);
		} else if (v.getId() == R.id.paper_ip6) {
			Intent intent = new Intent();
			intent.setClass(SelectSizeOfSJK.this, ActivityCanvasEditor.class);
			intent.putExtra("bg", 200);
			intent.putExtra("dataType", 0);
			intent.putExtra("paperType", 0);
			intent.putExtra("paperOrientation", this.paperOrientation);
			startActivity(intent);
		} else if (v.getId() == R.id.paper_ip6_plus) {
			Intent intent = new Intent();
			intent.setClass(SelectSizeOfSJK.this, ActivityCanvasEditor.class);
			intent.putExtra("bg", 201);
			intent.putExtra("dataType", 0);
			intent.putExtra("paperType", 26);
			intent.putExtra("paperOrientation", this.paperOrientation);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("返回");
		setContentView(R.layout.select_size);
		// When the check returns true, the same key is written back and CircleViewFlowExample is
		// started with number 4, which stacks above this screen.
		if (Utils.getSharePreference(getApplicationContext(), "shoujike")) {
			Utils.setSharePreference(getApplicationContext(), "shoujike", "shoujike");
			Intent intent = new Intent(SelectSizeOfSJK.this, CircleViewFlowExample.class);
			intent.putExtra("number", 4);
			startActivity(intent);
		}
		((ImageView) findViewById(R.id.paper_ip4)).setOnClickListener(this);
		((ImageView) findViewById(R.id.paper_ip5)).setOnClickListener(this);
		((ImageView) findViewById(R.id.paper_ip6)).setOnClickListener(this);
		((ImageView) findViewById(R.id.paper_ip6_plus)).setOnClickListener(this);
		// The layout's banner web view is hidden here and never loaded.
		WebView banner = (WebView) findViewById(R.id.banner);
		banner.setVisibility(View.GONE);

		addActionBarItems(R.layout.actionbar_size_activity);
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it reports
	 * whether the active network is available. It uses only the given Context, so any Context
	 * works.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
