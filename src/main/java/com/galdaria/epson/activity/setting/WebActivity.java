/*
 * Shows the page from the Intent's url extra in a WebView with JavaScript on. Each page's title
 * goes into the title bar, and the back key steps back through the page history before it leaves
 * the screen.
 */
package com.galdaria.epson.activity.setting;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;

// 网页（Intent 的 url）
public class WebActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_web);
		webView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// Hides the right-hand title action, which this screen does not use.
		title_next_save_print.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		super.initData();
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接也在本页面打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				title_name.setText(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when there is history to go back to; otherwise the activity
		// handles back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
