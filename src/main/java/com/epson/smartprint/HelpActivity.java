/*
 * Shows a help screen whose image is picked by the integer extra bg on the launching Intent, and
 * closes the screen when onClick is called.
 */
package com.epson.smartprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.epson.android.smartprint.R;

public class HelpActivity extends Activity {


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing bg extra reads as 0, which selects tishi_0_1.
		int bgResource_num = intent.getIntExtra("bg", 0);
		int bgResource=0;
		// Several codes share one image: 0 and 1, 3 and 4, 5 and 6, and 11 through 23. Codes not
		// listed leave bgResource at 0, and setBackgroundResource(0) shows no background.
		switch (bgResource_num) {
		case 0:
			bgResource=R.drawable.tishi_0_1;
			break;
		case 1:
			bgResource=R.drawable.tishi_0_1;
			break;
		case 2:
			bgResource=R.drawable.tishi_2;
			break;
		case 3:
			bgResource=R.drawable.tishi_4;
			break;
		case 4:
			bgResource=R.drawable.tishi_4;
			break;
		case 5:
			bgResource=R.drawable.tishi_6;
			break;
		case 6:
			bgResource=R.drawable.tishi_6;
			break;
		case 7:
			bgResource=R.drawable.tishi_7;
			break;
		case 8:
			bgResource=R.drawable.tishi_8;
			break;
		case 9:
			bgResource=R.drawable.tishi_9;
			break;
		case 10:
			bgResource=R.drawable.tishi_10;
			break;
		case 11:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 12:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 13:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 14:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 15:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 16:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 17:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 18:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 19:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 20:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 21:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 22:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 23:
			bgResource=R.drawable.tishi_11_23;
			break;
		case 88:
			bgResource=R.drawable.tishi_88;
			break;
		case 100:
			bgResource=R.drawable.tishi_100;
			break;
		case 101:
			bgResource=R.drawable.tishi_101;
			break;
		case 104:
			bgResource=R.drawable.tishi_104;
			break;
		}
		// The layout must be set before findViewById, or the ImageView lookup returns null.
		setContentView(R.layout.help);
		
		ImageView img =(ImageView) this.findViewById(R.id.imageView_tishi);
		img.setBackgroundResource(bgResource);
		
		
	}


	/**
	 * Any click routed here ends the activity and returns to the previous screen.
	 */
	public void onClick(View v) {
		finish();	
	}

	
	
	
}
