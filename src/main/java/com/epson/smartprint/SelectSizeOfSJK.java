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
	private int paperOrientation = 0;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.paper_ip4) {
			Intent intent2 = new Intent();
			intent2.setClass(SelectSizeOfSJK.this, ActivityCanvasEditor.class);
			intent2.putExtra("bg", 0);
			intent2.putExtra("dataType", 0);
			intent2.putExtra("paperType", 0);
			intent2.putExtra("paperOrientation", this.paperOrientation);
			startActivity(intent2);
		} else if (v.getId() == R.id.paper_ip5) {
			Intent intent2 = new Intent();
			intent2.setClass(SelectSizeOfSJK.this, ActivityCanvasEditor.class);
			intent2.putExtra("bg", 1);
			intent2.putExtra("dataType", 0);
			intent2.putExtra("paperType", 1);
			intent2.putExtra("paperOrientation", this.paperOrientation);
			startActivity(intent2);
		} else if (v.getId() == R.id.paper_ip6) {
			Intent intent2 = new Intent();
			intent2.setClass(SelectSizeOfSJK.this, ActivityCanvasEditor.class);
			intent2.putExtra("bg", 200);
			intent2.putExtra("dataType", 0);
			intent2.putExtra("paperType", 0);
			intent2.putExtra("paperOrientation", this.paperOrientation);
			startActivity(intent2);
		} else if (v.getId() == R.id.paper_ip6_plus) {
			Intent intent2 = new Intent();
			intent2.setClass(SelectSizeOfSJK.this, ActivityCanvasEditor.class);
			intent2.putExtra("bg", 201);
			intent2.putExtra("dataType", 0);
			intent2.putExtra("paperType", 26);
			intent2.putExtra("paperOrientation", this.paperOrientation);
			startActivity(intent2);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("返回");
		setContentView(R.layout.select_size);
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
		WebView banner = (WebView) findViewById(R.id.banner);
		banner.setVisibility(View.GONE);

		addActionBarItems(R.layout.actionbar_size_activity);
	}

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
