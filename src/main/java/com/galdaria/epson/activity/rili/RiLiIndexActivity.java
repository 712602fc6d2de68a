/*
 * Grid menu of three calendar templates. Tapping one opens RiLi_Edit_Activity with the page size,
 * calendar type and paper size for that item. Grid order comes from the parallel image and label
 * arrays, and the position tests in onItemClick must follow that order.
 */
package com.galdaria.epson.activity.rili;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.adapter.GridAdapter;

public class RiLiIndexActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * Index 0 is the yearly A4 layout, 1 the monthly Z6 layout and 2 the monthly A4 layout, as the
     * click handler applies them.
     */
    private int[] imageResId = {R.drawable.rili_y_a4_icon, R.drawable.rili_m_6_icon, R.drawable.rili_m_a4_icon};
    private int[] StringResId = {R.string.rili_y, R.string.rili_m_6, R.string.rili_m_a4};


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
        title_next_save_print.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent is built before the position check; for any position other than 0 to 2,
        // nothing is started.
        Intent intent = new Intent(RiLiIndexActivity.this, RiLi_Edit_Activity.class);
        if (position == 0) {
            intent.putExtra("titleText", "日历");
            intent.putExtra("modelType", EditActivity.MODEL_RES_SIZE);
            // The page size comes from RiLi_Edit_Activity's constants; the yearly layout uses the
            // A4 pair.
            intent.putExtra("width", RiLi_Edit_Activity.a4_width);
            intent.putExtra("height", RiLi_Edit_Activity.a4_height);
            intent.putExtra("modelOrientation", true);
            // RiLi_type is the only extra that separates the yearly item from the monthly A4 item
            // at position 2.
            intent.putExtra("RiLi_type", RiLi_Edit_Activity.RiLi_Type_Year);
            intent.putExtra("paperSize", 0);
            startActivity(intent);
        } else if (position == 1) {
            intent.putExtra("titleText", "日历");
            intent.putExtra("modelType", EditActivity.MODEL_RES_SIZE);
            // Only this item uses the Z6 size and paperSize 10; both A4 items pass paperSize 0.
            intent.putExtra("width", RiLi_Edit_Activity.Z6_width);
            intent.putExtra("height", RiLi_Edit_Activity.Z6_height);
            intent.putExtra("modelOrientation", true);
            intent.putExtra("RiLi_type", RiLi_Edit_Activity.RiLi_Type_Month);
            intent.putExtra("paperSize", 10);
            startActivity(intent);
        } else if (position == 2) {
            intent.putExtra("titleText", "日历");
            intent.putExtra("modelType", EditActivity.MODEL_RES_SIZE);
            intent.putExtra("width", RiLi_Edit_Activity.a4_width);
            intent.putExtra("height", RiLi_Edit_Activity.a4_height);
            // All three calendar items pass modelOrientation true, while the balloon templates
            // pass false.
            intent.putExtra("modelOrientation", true);
            intent.putExtra("RiLi_type", RiLi_Edit_Activity.RiLi_Type_Month);
            intent.putExtra("paperSize", 0);
            startActivity(intent);
        }

    }


}
