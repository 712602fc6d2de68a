/*
 * Extends the shared editor so that saving opens TypePrompActivity with index 4. While is_ZM is
 * true, it also waits for result code 1002. When that result arrives, the same activity switches
 * to its second pass: is_ZM turns false, the title changes and the canvas is cleared, and later
 * saves open the prompt without waiting for a result.
 */
package com.galdaria.epson.activity.mp;

import android.content.Intent;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.activity.promp.TypePrompActivity;

public class MP_Edit_Activity extends EditActivity{
    /**
     * Starts true for the first pass; it is set false only by the 1002/1002 branch of
     * onActivityResult.
     */
    private boolean is_ZM = true;
    @Override
    public void next_save_print(int rId) {
        super.next_save_print(rId);
        Intent intent_model = new Intent(this, TypePrompActivity.class);
        intent_model.putExtra("index", 4);
        intent_model.putExtra("modelIdassert", getString(R.string.mingpian));
        // Only the first pass sends Edit_Type 1002 and uses the matching request code, so the
        // reset below can happen once.
        if (is_ZM){
            intent_model.putExtra("Edit_Type",1002);
            startActivityForResult(intent_model,1002);
        }else{
            startActivity(intent_model);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1002:
                switch (resultCode){
                    case 1002:
                        is_ZM = false;
                        title_name.setText("名片反面");
                        // The canvas is cleared in place instead of starting a new activity.
                        controlView.getCanvasView().clear();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
