/*
 * Shows a pushed notification. The activity reads the notification title and alert text from the
 * launching intent's extras, puts the alert text into the content view, and shows the title in the
 * header bar. initView must run before initTitle, because initTitle reads the title field that
 * initView fills.
 */
package com.galdaria.epson.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;

public class JpushActivity extends BaseActivity {

	private String title;
	private String content;

	@Override
	public void initView() {
		setContentView(R.layout.activity_jpush);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = getIntent().getExtras();
			// The title is kept in a field rather than shown here, because the header views are
			// set up later in initTitle.
			title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			content = bundle.getString(JPushInterface.EXTRA_ALERT);
		}
		TextView text_content = (TextView) findViewById(R.id.textView_jpush_content);
		text_content.setText(content);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initTitle() {
		TextView title_text = (TextView) findViewById(com.galdaria.epson.lib.R.id.title_text);
		// With no title extra, a fixed fallback string is shown instead. The text goes through
		// Html.fromHtml, so markup in a pushed title is rendered rather than shown as text.
		String title = this.title != null ? this.title : "消息";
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
		case com.galdaria.epson.lib.R.id.left_image:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
