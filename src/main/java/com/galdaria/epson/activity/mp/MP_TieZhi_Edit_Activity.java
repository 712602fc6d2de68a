/*
 * Turns the parent sticker editor into a fixed 5 by 2 grid of rectangular cells drawn over the
 * R.drawable.mingpian background. The layout is scaled to fit the content area. On save, the
 * TieZhiMode renders the whole grid into one bitmap, which is written as a JPEG to
 * LocalImageManager.cachePath. Its path is then passed to TypePrompActivity with index 4.
 */
package com.galdaria.epson.activity.mp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.promp.TypePrompActivity;
import com.galdaria.epson.activity.tiezhi.TZGridAdapter;
import com.galdaria.epson.activity.tiezhi.TieZhiMode;
import com.galdaria.epson.activity.tiezhi.TieZhi_EditActivity;
import com.galdaria.utils.DeviceUtil;

public class MP_TieZhi_Edit_Activity extends TieZhi_EditActivity {

    @Override
    public void initView() {
        super.initView();
        // The copy-image layout and the message text from the parent layout are hidden for this
        // variant.
        findViewById(R.id.layout_copyImage).setVisibility(View.GONE);
        findViewById(com.galdaria.epson.lib.R.id.tv_msg).setVisibility(View.GONE);
    }

    @Override
    protected void initgridView() {
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Each ratio compares the available content size with the TieZhiMode A4 reference size.
        float scalewidth = (float) (layout_contentWidth * 1.0f / TieZhiMode.A4Width) ;
        float scaleheight = (float) (layout_contentHeight * 1.0f / TieZhiMode.A4Height) ;
        // Taking the smaller ratio keeps the scaled page inside both bounds; for example, ratios
        // 0.5 and 0.4 give 0.4.
        float scale  = Math.min(scalewidth,scaleheight);
        tieZhiMode =
                new TieZhiMode(scale,1.426, 0.443, 0.1865 ,0, 0);
        tieZhiMode.rows = 5;
        tieZhiMode.columns = 2;
        tieZhiMode.type = TieZhiMode.Type_Rect;
        tieZhiMode.modetype = type;
        // rows, columns, type and modetype are all assigned before initdata runs. The gridView
        // size and padding fields are read only after that call.
        tieZhiMode.initdata();
        gridView.setNumColumns(tieZhiMode.columns);
        // The float sizes are truncated by the int cast, so fractional pixels are dropped.
        params.width = (int) tieZhiMode.gridViewWidth;
        params.height = (int) tieZhiMode.gridViewHeight;
        gridView.setBackgroundResource(R.drawable.mingpian);
        gridView.setPadding((int) tieZhiMode.gridViewHpading, (int) tieZhiMode.gridViewVpading, (int) tieZhiMode.gridViewHpading, (int) tieZhiMode.gridViewVpading);
        tzGridAdapter = new TZGridAdapter(context, tieZhiMode);
        gridView.setAdapter(tzGridAdapter);
        gridView.setOnItemClickListener(this);
    }


    @Override
    protected void next_save_print() {
        Intent intent_model = new Intent(this, TypePrompActivity.class);
        Bundle mBundle = new Bundle();
        // The file name is "0_" followed by the current millisecond time, which makes each save a
        // new file.
        String path = DeviceUtil.saveBitmap(this,
                tieZhiMode.creatBitmap(context),
                LocalImageManager.cachePath,
                "0_" +System.currentTimeMillis()+".jpg", Bitmap.CompressFormat.JPEG);
        mBundle.putString("tieZhiModePath", path);
        intent_model.putExtra("index", 4);
        intent_model.putExtras(mBundle);
        intent_model.putExtra("modelIdassert", getString(R.string.mingpian));
        startActivity(intent_model);
    }
}
