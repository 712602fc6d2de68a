/*
 * Shows a grid of seven phone-case models and opens ShouJiKe_EditActivity for the tapped one.
 * initView binds the two parallel resource arrays to a GridAdapter, so grid position i shows
 * imageResId[i] together with StringResId[i]. onItemClick relies on that same order to choose a
 * template string id and a title for position i. The inherited hooks supply the layout, the title
 * bar and the back button.
 */
package com.galdaria.epson.activity.sjk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.adapter.GridAdapter;

public class SJK_Activity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;

    /**
     * Thumbnails in grid order. This array must keep the same length and order as StringResId and
     * as the position branches in onItemClick.
     */
    private int[] imageResId = new int[]{R.drawable.sjk_4s, R.drawable
            .sjk_5s, R.drawable.sjk_6, R.drawable.sjk_6p, R.drawable
            .sjk_samsung_s5, R.drawable.sjk_samsung_s6, R.drawable
            .sjk_xiaomi4};

    private int[] StringResId = new int[]{R.string.sjk_4s, R.string.sjk_5s,
            R.string.sjk_6, R.string.sjk_6p, R.string.sjk_samsung_s5, R
            .string.sjk_samsung_s6, R.string.sjk_xiaomi_4};


    @Override
    public void initView() {
        setContentView(R.layout.activity_grid);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new GridAdapter(context, imageResId, StringResId));
        gridView.setOnItemClickListener(this);

    }

    @Override
    public void initTitle() {
        super.initTitle();
        this.title_name.setText("手机壳");
        // The next/save/print button in the title bar is hidden because this screen only picks a
        // model.
        this.title_next_save_print.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(context, ShouJiKe_EditActivity.class);
        // The editor is told the model comes from resources. The template extra below carries a
        // string resource id, not its text.
        intent.putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE);

        // Position i matches the i-th thumbnail. For example, tapping the fourth cell (position 3)
        // sends ke_iphone6plus_model and the title "iphone6/6s plus". A position outside 0–6 adds
        // neither extra, but the editor still starts.
        if (position == 0) {
            intent.putExtra(EditActivity.F_Template, R.string.ke_iphone4_model);
            intent.putExtra("titleText", "iphone4/4s");

        } else if (position == 1) {
            intent.putExtra(EditActivity.F_Template, R.string.ke_iphone5_model);
            intent.putExtra("titleText", "iphone5/5s");

        } else if (position == 2) {
            intent.putExtra(EditActivity.F_Template, R.string.ke_iphone6_model);
            intent.putExtra("titleText", "iphone6/6s");

        } else if (position == 3) {
            intent.putExtra(EditActivity.F_Template, R.string
                    .ke_iphone6plus_model);
            intent.putExtra("titleText", "iphone6/6s plus");

        } else if (position == 4) {
            intent.putExtra(EditActivity.F_Template, R.string
                    .ke_sansung_s5_model);
            intent.putExtra("titleText", "三星S5");
        } else if (position == 5) {
            intent.putExtra(EditActivity.F_Template, R.string
                    .ke_sansung_s6_model);
            intent.putExtra("titleText", "三星S6");
        } else if (position == 6) {
            intent.putExtra(EditActivity.F_Template, R.string.ke_xiaomi4_model);
            intent.putExtra("titleText", "小米4");
        }
        // Both flags are false for every phone-case model.
        intent.putExtra("hasNext", false);
        intent.putExtra("modelOrientation", false);
        this.startActivity(intent);
    }

}
