/*
 * Renders the edited canvas to a JPEG on a worker thread and then opens SuccessPrompActivity. On
 * the is_ZM pass, the R.string.image_h6 or image_s6 asset goes on top, picked by drawing
 * orientation. On the other pass, the R.string.card asset goes underneath. A 1003/1003 result from
 * the first pass opens a new MXP_Edit_Activity with is_ZM false and the card template.
 * DestroyCache runs the parent cleanup only on the is_ZM instance.
 */
package com.galdaria.epson.activity.mxp;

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

public class MXP_Edit_Activity extends EditActivity implements Runnable {
    /**
     * Static and public, so every instance shares it: 29.2 / 5 * 300 = 1752.
     */
    public static float width = 29.2f / 5 * 300;
    public static float height = 1152.0f;
    private boolean is_ZM = true;


    /**
     * The dialog is shown before the thread starts, and the work in run() then goes to a separate
     * thread.
     */
    @Override
    public void next_save_print(int rId) {
        super.next_save_print(rId);
        customProgressDialog.show();
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void initData() {
        super.initData();
        // A b_Template of 0 means no template extra was given, so no background bitmap is set.
        b_Template = getIntent().getIntExtra(EditActivity.B_Template, 0);
        // Defaults to true, so only the intent built in onActivityResult, which passes false,
        // opens the second pass.
        is_ZM = getIntent().getBooleanExtra("is_ZM", true);
        if (b_Template != 0) {
            Bitmap backgroundBitmap = BitmapUtil.getImageFromAssetsFile(this, getString(b_Template));
            controlView.setBackgroundBitmap(backgroundBitmap);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1003:
                switch (resultCode) {
                    case 1003:
                        // A new activity instance is started instead of resetting this one, so the
                        // is_ZM instance stays on the back stack.
                        Intent intent = new Intent(context, MXP_Edit_Activity.class);
                        intent.putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE);
                        intent.putExtra(EditActivity.B_Template, R.string.card);
                        intent.putExtra("modelOrientation", false);
                        intent.putExtra("titleText", "明信片反面");
                        intent.putExtra("is_ZM", false);
                        startActivity(intent);
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void run() {
        // The message is sent only after saveImage returns, which means the file has been written
        // and the prompt already started.
        saveImage();
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    private void saveImage() {
        Bitmap bitmap;
        Bitmap m_BackgroundBitmap = null;
        // The background asset is loaded only on the non-ZM pass; on the ZM pass it stays null.
        if (!is_ZM) {
            m_BackgroundBitmap = BitmapUtil.getImageFromAssetsFile(this, getString(R.string.card));
        }
        Bitmap M_foregroundBitmap = null;
        if (is_ZM) {
            // If drawWidth is greater than drawHeight, image_h6 is used; equal sides fall to
            // image_s6.
            if (controlView.getCanvasView().drawWidth > controlView.getCanvasView().drawHeight) {
                M_foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this, getString(R.string.image_h6));
            } else {
                M_foregroundBitmap = BitmapUtil.getImageFromAssetsFile(this, getString(R.string.image_s6));
            }
        }
        bitmap = CanvasViewUtils.getCanvasBitmap(controlView.getCanvasView().width, controlView.getCanvasView().height, controlView.getCanvasView().bitmapModes,
                m_BackgroundBitmap, M_foregroundBitmap, controlView.getCanvasView().drawWidth, controlView.getCanvasView().drawHeight);

        // The file name is "10_" plus the current millisecond time, written under
        // LocalImageManager.path.
        String path = DeviceUtil.saveBitmap(this,
                bitmap,
                LocalImageManager.path,
                "10_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
        Intent intent_model = new Intent(this, SuccessPrompActivity.class);
        intent_model.putExtra("paperSize", 10);
        intent_model.putExtra("url", path);
        // Only the is_ZM pass waits for result 1003, which is what triggers the second instance.
        if (is_ZM) {
            intent_model.putExtra("Edit_Type", 1003);
            startActivityForResult(intent_model, 1003);
        } else {
            startActivity(intent_model);
        }
    }

    @Override
    protected void DestroyCache() {
        // On the second-pass instance, the parent cleanup is skipped.
        if (is_ZM){
            super.DestroyCache();
        }
    }
}
