/*
 * Edits a single sticker image on the inherited editing canvas and hands the result back to the
 * screen that opened it. initData reads the size, model type, shape and source from the launching
 * intent and sizes the foreground to match. It then fills the canvas either from layers kept in
 * MainApplication or from an image file loaded on the first pre-draw. Saving, from the title
 * button or the prompt dialog, renders the canvas to a JPEG, stores the layer list back in
 * MainApplication and returns the file path with TieZhi_EditActivity.TieZhi_Edit_Code.
 */
package com.galdaria.epson.activity.tiezhi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.galdaria.core.image.BitmapManager;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.MainApplication;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.dialog.CustomProgressDialog;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.utils.PromptDialogUtil;
import com.galdaria.epson.view.canvas.BaseBimapMode;
import com.galdaria.epson.view.canvas.CanvasViewUtils;
import com.galdaria.utils.DeviceUtil;

import java.util.List;

/**
 * 单张编辑界面
 *
 */
public class TieZhi_Single_Edit_Activity extends EditActivity {
    public int index_side = 1;
    /**
     * Makes the pre-draw listener load the source image only on its first call, because the
     * listener is never removed and pre-draw fires before every frame.
     */
    private boolean hasMeasured = false;


    @Override
    public void next_save_print(int rId) {
        super.next_save_print(rId);
        // Renders every layer in the canvas view's bitmapModes at the canvas's full and drawable
        // sizes into one bitmap.
        Bitmap bitmap = CanvasViewUtils.getCanvasBitmap(controlView.getCanvasView().width, controlView.getCanvasView().height, controlView.getCanvasView().bitmapModes, null, null, controlView.getCanvasView().drawWidth, controlView.getCanvasView().drawHeight);
        // The file name is "0_" plus the current millisecond time, so each save writes a new file
        // in the cache directory.
        String path = DeviceUtil.saveBitmapAndRecycle(this, bitmap, LocalImageManager.cachePath, "0_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
        getIntent().putExtra("path", path);
        MainApplication mainApplication = (MainApplication) this.getApplication();
        // Keeps the live layer list in the application object so that a later launch with srcType
        // 0 can rebuild the same layers.
        mainApplication.bitmapModes = controlView.getCanvasView().bitmapModes;
        setResult(TieZhi_EditActivity.TieZhi_Edit_Code, getIntent());
        onBackPressed();
    }

    @Override
    public void initData() {
        customProgressDialog = new CustomProgressDialog(context, "正在保存请稍等....");
        titleText = getIntent().getStringExtra("titleText");
        title_name.setText(titleText);
        modelType = getIntent().getIntExtra("modelType", MODEL_RES_DRAWABLE);//这个是图片的资源类型指的是通过R. 生成的
        width = (int) getIntent().getFloatExtra("width", 0);
        height = (int) getIntent().getFloatExtra("height", 0);
        // Small sizes are doubled so the output stays sharp: a width of 300 and a height of 200
        // become 600 and 400. A width of 500 or more is kept as given.
        if (width < 500) {//不生成小图，太小生成高清
            width = width * 2;
            height = height * 2;
        }

        int tieZhiMode_type = getIntent().getIntExtra("tieZhiMode_type", TieZhiMode.Type_RoundRect);
        // A foreground is set only for size-based models. Rectangle shapes get a plain foreground
        // of the final size, and circles get a fixed template image from assets.
        if (modelType == MODEL_RES_SIZE) {
            if (tieZhiMode_type == TieZhiMode.Type_RoundRect || tieZhiMode_type == TieZhiMode.Type_Rect) {
                controlView.setForeground(width, height);
            } else if (tieZhiMode_type == TieZhiMode.Type_Circle) {
                controlView.setForegroundBitmap(BitmapUtil.getImageFromAssetsFile(this, "template/tiezhi_5.png"));
            }
        }

        final String path = getIntent().getStringExtra("path");
        final int srcType = getIntent().getIntExtra("srcType", 0);
        if (srcType == 0) {//重新生成
            MainApplication mainApplication = (MainApplication) this.getApplication();
            List<BaseBimapMode> baseBimapModeList = mainApplication.bitmapModes;
            if (baseBimapModeList != null) {
                // Appends the stored layer objects to whatever the canvas already holds. It does
                // not replace that list.
                controlView.getCanvasView().bitmapModes.addAll(baseBimapModeList);

            }
        }

        title_next_save_print.setText("保存>");

        ViewTreeObserver vto = controlView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (!hasMeasured) {
                    // The image is loaded here rather than in initData, because drawWidth and
                    // drawHeight are only known once the view has been measured. The image is
                    // scaled to fit those bounds.
                    if (srcType == 1 && !TextUtils.isEmpty(path)) {//如果是小图和图集里面新生成的
                        Bitmap bitmap = BitmapManager.compressImageFromFile(path, controlView.getCanvasView().drawWidth, controlView.getCanvasView().drawHeight);
                        controlView.imageControl.addImageBitamp(bitmap, 0);
                    }
                }

                hasMeasured = true;

                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    @Override
    protected void Promp() {
        dialogUtil = new PromptDialogUtil();
        dialogUtil.initDialog(context, "请选择您的操作！", "取消", "保存");
        dialogUtil.setOnButtonClickListener(new PromptDialogUtil.OnButtonClickListener() {

            @Override
            public void onPositiveButton(DialogInterface dialog) {
                // Saving from the dialog takes the same path as the title save button, passing
                // f_Template.
                next_save_print(f_Template);
            }

            @Override
            public void onNeutralButton(DialogInterface dialog) {

            }

            @Override
            public void onNegativeButton(DialogInterface dialog) {
                dialog.cancel();

            }
        });
    }


    @Override
    protected void DestroyCache() {
    }
}
