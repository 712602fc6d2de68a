/*
 * Shows a grid of two balloon templates and opens QiQiu_EditActivity when one is tapped. The
 * intent carries the chosen template's string id, a title and fixed flags. GridAdapter receives
 * the image and label arrays in the same order, so grid positions 0 and 1 are the indexes the
 * click handler tests.
 */
package com.galdaria.epson.activity.qiqiu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.adapter.GridAdapter;

public class QiQiuIndexActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private GridView gridView;
    /**
     * The two arrays are parallel: entry k of each describes grid item k, and onItemClick relies
     * on that order.
     */
    private int[] imageResId = {R.drawable.qiqiu01,R.drawable.qiqiu02};
    private int[] StringResId = {R.string.qiqiu01,R.string.qiqiu02};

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
        // The shared title action is hidden here, since this screen only launches the editor.
        title_next_save_print.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, QiQiu_EditActivity.class);
        // Both branches set the same modelType; only the template id and the title text differ
        // between the two balloons.
        if (position == 0) {
            intent.putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE);
            intent.putExtra(EditActivity.F_Template,R.string.qiqiu_model_xx);
            intent.putExtra("titleText","心形气球");
        } else if (position == 1) {
            intent.putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE);
            intent.putExtra(EditActivity.F_Template,R.string.qiqiu_model_yx);
            intent.putExtra("titleText","圆形气球");
        }
        // These flags are set for every position, so a position other than 0 or 1 would still
        // start the editor, only without the template or title extras.
        intent.putExtra("hasNext",false);
        intent.putExtra("modelOrientation",false);
        startActivity(intent);
    }

}
