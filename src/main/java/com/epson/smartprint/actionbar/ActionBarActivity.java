/*
 * Base activity that sets up an action bar for the activities that extend it. On create it records
 * the device kind in the shared static CommonConst.DEVICE_TYPE and locks phones to portrait. When
 * CommonUtils.isOverHoney() is false it builds its own title-bar layout, whose home button goes
 * back to IndexActivity. Otherwise it turns on the system action bar's home-as-up button, which
 * finishes the activity. Subclasses can add buttons to the custom bar through addActionBarItems
 * and hook them up by overriding setActionBarItemsAction.
 */
package com.epson.smartprint.actionbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.epson.android.smartprint.R;
import com.epson.smartprint.IndexActivity;
import com.epson.smartprint.common.CommonConst;
import com.epson.smartprint.util.CommonUtils;
import com.epson.smartprint.util.LogWriter;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActionBarActivity extends Activity {
	private final String TAG = ActionBarActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs in every subclass's onCreate, so the static device type is written again each
		// time an activity is created.
		if (CommonUtils.isTablet(getApplicationContext())){
			CommonConst.DEVICE_TYPE = CommonConst.TABLET;
			LogWriter.d(TAG, "タブレット");
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			CommonConst.DEVICE_TYPE = CommonConst.SMART_PHONE;
			LogWriter.d(TAG, "スマホ");
		}

		if (!CommonUtils.isOverHoney()) {
			// The custom-title feature must be requested before setContentView; Android refuses
			// window features once content has been added.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.main_activity);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_activity);

			// The class is matched by simple name, so any class named IndexActivity counts as the
			// index screen and gets no home action.
			if (!this.getClass().getSimpleName().equals(IndexActivity.class.getSimpleName())){
				// IndexActivity以外ではActionBarにHomeアイコンを表示する
				LinearLayout back = (LinearLayout)findViewById(R.id.btn_actionbar_home) ;
				back.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
							// With CLEAR_TOP, a running IndexActivity is brought forward and the
							// activities above it are finished, so it is not stacked again.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				);
			} else {
				// IndexActivityではActionBarにHomeアイコンを表示しない
				ImageView backIcon = (ImageView)findViewById(R.id.actionbar_home_as_up);
				// Clearing the drawable hides the icon while the layout keeps its place in the
				// bar.
				backIcon.setImageDrawable(null);
			}

		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onStart() {
		super.onStart();

		if (CommonUtils.isOverHoney()) {
			// Honeycomb以降の場合のみ
			if (!this.getClass().getSimpleName().equals(IndexActivity.class.getSimpleName())){
				// Any exception is swallowed, for example when the window has no action bar and
				// getActionBar() returns null.
				try {
					getActionBar().setDisplayHomeAsUpEnabled(true); // HomeAsUpアイコンを表示する
				} catch (Exception e) {
					// 設定できない場合は何もしない
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (CommonUtils.isOverHoney()) {
			switch (item.getItemId()) {
			case android.R.id.home:
				// Homeアイコンをタップした場合の処理
				if (!this.getClass().getSimpleName().equals(IndexActivity.class.getSimpleName())) {
					// On newer platforms Home finishes this activity and returns to the one below
					// it, rather than starting IndexActivity as the custom bar does.
					this.finish();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing when isOverHoney() is true. Call it after super.onCreate, so that the custom
	 * bar's layout already exists.
	 */
	protected void addActionBarItems(int layoutId) {
		if (!CommonUtils.isOverHoney()) {
			// Honeycomb以前のみ
			// ActionBar部にアイテムを追加する
			LinearLayout items = (LinearLayout)findViewById(R.id.ll_actionbar_items);
			// Passing the container as parent attaches the inflated items to the bar.
			LinearLayout.inflate(this, layoutId, items);
			setActionBarItemsAction();
		}
	}

	/**
	 * Empty hook; subclasses override it to set listeners on the items they added.
	 */
	protected void setActionBarItemsAction() {
		// addActionBarItems()をオーバーライドにより追加したアイテムを実装する
	}
}
