/*
 * Runs the fan design as two passes of the same activity: the front (index_side 1) and the back
 * (index_side 2). When the front is finished, its canvas is stored in the static zm_CanvasView and
 * a new instance is launched for the back. When the back is finished, its canvas is stored in
 * fm_CanvasView and TypePrompActivity opens with index 11 and two fan image paths. The static
 * fields let both canvases outlive the instance that drew them.
 */
package com.galdaria.epson.activity.sz;

import android.content.Intent;
import android.view.View;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.TypePrompActivity;
import com.galdaria.epson.view.canvas.CanvasView;

public class ShanZi_EditActivity extends EditActivity {

	public static CanvasView zm_CanvasView = null, fm_CanvasView = null;
	public int index_side = 1;    // 1正面   2反面

	private int rId2;

	@Override
	public void initData() {
		super.initData();
		index_side = getIntent().getIntExtra("index_side", 1);

		if (index_side == 1) {
			title_next_save_print.setText("下一步>");
		}
		if (index_side == 2 && zm_CanvasView == null) {
			// 进程重建后正面已不在，回到正面重新编辑
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_next_save_print:

				// On the front, the title button starts the back pass instead of the inherited
				// save action.
				if (index_side == 1) {
					next_save_print(f_Template);
				} else {
					super.onClick(v);
				}
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	protected void DestroyCache() {
		// Only the front instance runs the inherited cache teardown; the back instance skips it.
		if (index_side == 1) {
			super.DestroyCache();
		}
	}

	@Override
	public void next_save_print(int rId) {
		super.next_save_print(rId);

		if (index_side == 1) {
			zm_CanvasView = controlView.getCanvasView();
			Intent intent = new Intent(context, ShanZi_EditActivity.class);
			intent.putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE);
			intent.putExtra(EditActivity.F_Template, R.string.shanzi_model);
			intent.putExtra("index_side", 2);
			intent.putExtra("titleText", "扇子反面");
			startActivity(intent);
		} else {
			fm_CanvasView = controlView.getCanvasView();

			Intent intent = new Intent(this, TypePrompActivity.class);
			intent.putExtra("index",11);
			intent.putExtra("modelIdassert", "image/shanzi.png");
			intent.putExtra("modelIdassert2", "image/shanzi_m.png");

			startActivity(intent);
		}


	}

}
