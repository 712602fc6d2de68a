/*
 * Phone-case editor that, after the inherited save step runs, passes control to TypePrompActivity
 * with the model's two asset strings and a paper size. next_save_print maps the template string id
 * received from SJK_Activity to those values. It then starts the prompt screen with index 0 and
 * the inherited f_Template.
 */
package com.galdaria.epson.activity.sjk;

import android.content.Intent;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.TypePrompActivity;

public class ShouJiKe_EditActivity extends EditActivity{


	/**
	 * These fields are set only by next_save_print. An unmatched id leaves them at their earlier
	 * values, which are 0 before the first match.
	 */
	private int modelIdassert;
	private int modelIdassert2;
	private int paperSize ;

	@Override
	public void next_save_print(int rId) {
		super.next_save_print(rId);

		switch (rId) {
		case R.string.ke_iphone4_model:
			modelIdassert = R.string.ke_iphone4;
			modelIdassert2 = R.string.ke_iphone4_z;
			paperSize =10;
			break;

		case R.string.ke_iphone5_model:
			modelIdassert = R.string.ke_iphone5;
			modelIdassert2 = R.string.ke_iphone5_z;
			paperSize =10;
			break;

		case R.string.ke_iphone6_model:
			modelIdassert = R.string.ke_iphone6;
			modelIdassert2 = R.string.ke_iphone6_z;
			paperSize =10;
			break;

		case R.string.ke_iphone6plus_model:
			modelIdassert = R.string.ke_iphone6plus;
			modelIdassert2 = R.string.ke_iphone6plus_z;
			// The iPhone 6 Plus case is the only model given 28. Every other listed model gets 10.
			paperSize =28;
			break;
		case R.string.ke_sansung_s5_model:
			modelIdassert = R.string.ke_sansung_s5;
			modelIdassert2 = R.string.ke_sansung_s5_z;
			paperSize =10;
			break;
		case R.string.ke_sansung_s6_model:
			modelIdassert = R.string.ke_sansung_s6;
			modelIdassert2 = R.string.ke_sansung_s6_z;
			paperSize =10;
			break;
		case R.string.ke_xiaomi4_model:
			modelIdassert = R.string.ke_xiaomi4;
			modelIdassert2 = R.string.ke_xiaomi4_z;
			paperSize =10;
			break;
		default:
			break;
		}

		Intent intent = new Intent(this, TypePrompActivity.class);
		intent.putExtra("index",0);
		// The resolved strings are passed on, not their resource ids.
		intent.putExtra("modelIdassert", getString(modelIdassert));
		intent.putExtra("modelIdassert2", getString(modelIdassert2));
		intent.putExtra("paperSize", paperSize);
		intent.putExtra(EditActivity.F_Template, f_Template);
		startActivity(intent);
	}


}
