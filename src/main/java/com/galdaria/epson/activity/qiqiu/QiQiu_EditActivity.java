/*
 * Balloon editor that saves the design on request. next_save_print maps the template id to an
 * asset name, shows the progress dialog and starts a worker thread. run renders the canvas
 * together with that asset image, writes it as a JPEG and opens SuccessPrompActivity with the
 * saved path. It then posts message 0 to mHandler.
 */
package com.galdaria.epson.activity.qiqiu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.view.canvas.CanvasViewUtils;
import com.galdaria.utils.DeviceUtil;

public class QiQiu_EditActivity extends EditActivity implements Runnable {
    /**
     * String resource id whose text is the asset file name. It is written on the UI thread before
     * the worker starts and read by saveImage on the worker.
     */
    private int modelIdassert;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void next_save_print(int rId) {
        super.next_save_print(rId);
        // Template R.string.qiqiu_model_xx maps to asset R.string.qiqiu_xx, and qiqiu_model_yx
        // maps to qiqiu_yx; these are the template ids that QiQiuIndexActivity puts in the intent.
        switch (rId) {
            case R.string.qiqiu_model_xx:
                modelIdassert = R.string.qiqiu_xx;
                break;
            case R.string.qiqiu_model_yx:
                modelIdassert = R.string.qiqiu_yx;
                break;
        }
        customProgressDialog.show();
        // The thread starts only after modelIdassert is set, so the worker reads the chosen asset.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        saveImage();
        // Message 0 is sent only after saveImage returns, so the file has been written and the
        // success screen launched by then.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    private void saveImage() {
        Bitmap foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this, getString(modelIdassert));
        Bitmap bitmap = CanvasViewUtils.getCanvasBitmap(controlView.getCanvasView().width, controlView.getCanvasView().height,
                controlView.getCanvasView().bitmapModes, null, foregroundBitmap,
                controlView.getCanvasView().drawWidth,controlView.getCanvasView().drawHeight);
        // The file name is "0_" plus the current time in milliseconds with a .jpg suffix, so saves
        // made in different milliseconds do not collide.
        String path = DeviceUtil.saveBitmap(this, bitmap, LocalImageManager.path, 0 + "_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
        Intent intent_model = new Intent(this, SuccessPrompActivity.class);
        intent_model.putExtra("paperSize", 0);
        intent_model.putExtra("url", path);
        startActivity(intent_model);
    }


}
