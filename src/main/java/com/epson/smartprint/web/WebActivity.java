/*
 * Full-screen web page with a back button and a title line that follows the page's title. onCreate
 * reads the url and isRedirect extras, enables JavaScript and loads the page; the hardware back
 * key steps back through the WebView's history before it closes the activity.
 */
package com.epson.smartprint.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.epson.android.smartprint.R;

/**
 * 网页浏览（extras: url 网址，isRedirect 跳转是否留在本页面内）
 */
public class WebActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_activity);

		String url = getIntent().getStringExtra("url");
		boolean isRedirect = getIntent().getBooleanExtra("isRedirect", false);

		final TextView title = (TextView) findViewById(R.id.web_title);
		findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
			}
		});
		// Without a WebViewClient the WebView hands navigations to the system, usually a browser
		// app; a plain client keeps them in this view.
		if (isRedirect) {
			// 重定向与页面内链接都在本页面打开
			webView.setWebViewClient(new WebViewClient());
		}
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
