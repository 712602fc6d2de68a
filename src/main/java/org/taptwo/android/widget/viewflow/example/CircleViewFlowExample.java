/*
 * Shows a swipeable set of sample images chosen by the integer "bg" extra, with a circle indicator
 * under the ViewFlow. onCreate picks the drawable array, hands it to the adapter before attaching
 * it, and links the indicator to the flow. The back key is swallowed, and configuration changes
 * are forwarded to the ViewFlow.
 */
package org.taptwo.android.widget.viewflow.example;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.epson.android.smartprint.R;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class CircleViewFlowExample extends Activity {
	private ViewFlow viewFlow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.circle_layout);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		ImageAdapter iAdapter = new ImageAdapter(this);
		// A missing extra defaults to 0, which matches no branch and falls to the final else, so
		// it shows the four phone case images.
		int bg = getIntent().getIntExtra("bg", 0);
		if(bg == 2){//red envelope
			iAdapter.ids = new int[]{
					R.drawable.hongbao1, R.drawable.hongbao2, R.drawable.hongbao3,
					R.drawable.hongbao4, R.drawable.hongbao5};
		}else if(bg == 4){//greeting card
			iAdapter.ids = new int[]{
					R.drawable.heka1, R.drawable.heka2, R.drawable.heka3,
					R.drawable.heka4, R.drawable.heka5};
		}else if(bg == 7){//postcard
			iAdapter.ids = new int[]{
					R.drawable.mingxinpian1, R.drawable.mingxinpian2, R.drawable.mingxinpian3,
					R.drawable.mingxinpian4, R.drawable.mingxinpian5};
		}else if(bg == 8){//business card
			iAdapter.ids = new int[]{
					R.drawable.mingpian1, R.drawable.mingpian2, R.drawable.mingpian3,
					R.drawable.mingpian4, R.drawable.mingpian5};
		}else if(bg == 11){//calendar
			iAdapter.ids = new int[]{
					R.drawable.rili1, R.drawable.rili2, R.drawable.rili3,
					R.drawable.rili4, R.drawable.rili5};
		}else if(bg == 10){//ID photo
			// This list and the sticker and phone case lists hold four images; every other list
			// holds five.
			iAdapter.ids = new int[]{
					R.drawable.zhengjianzhao1, R.drawable.zhengjianzhao2, R.drawable.zhengjianzhao3,
					R.drawable.zhengjianzhao4};
		}else if(bg == 104) {//fan
            iAdapter.ids = new int[] { R.drawable.shanzi1, R.drawable.shanzi2,
                    R.drawable.shanzi3, R.drawable.shanzi4, R.drawable.shanzi5, };
        } else if(bg == 100) {//balloon
            iAdapter.ids = new int[]{R.drawable.qiqiu1,
                    R.drawable.qiqiu2, R.drawable.qiqiu3, R.drawable.qiqiu4,
                    R.drawable.qiqiu5,};
        } else if(bg == 103) {//sticker
            iAdapter.ids = new int[]{R.drawable.tietu1,
                    R.drawable.tietu2, R.drawable.tietu3, R.drawable.tietu4
                   };
        } else{//phone case
			iAdapter.ids = new int[]{
					R.drawable.shoujike1, R.drawable.shoujike2, R.drawable.shoujike3,
					R.drawable.shoujike4};
		}
		// The ids array must be set before this call, since the adapter is attached here starting
		// at position 0.
		viewFlow.setAdapter(iAdapter, 0);

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		// The indicator is linked to the flow so it follows the current image.
		viewFlow.setFlowIndicator(indic);

	}
	
	/**
	 * Does not call super, so pressing back does not finish this activity.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// viewFlow is assigned in onCreate, so it exists by the time configuration changes reach
		// here.
		viewFlow.onConfigurationChanged(newConfig);
	}

}
