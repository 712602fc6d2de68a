/*
 * Popup offering album and camera choices, each drawn with a 50 dp icon above its text, plus a
 * cancel button that dismisses it. Both choices report to the caller's listener, which tells them
 * apart by view id. dip2px converts the icon size from dp to pixels for the current screen
 * density.
 */
package com.galdaria.epson.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdaria.epson.lib.R;

public class SelectPictureWindow extends PopupWindow {
    private Button btn_cancel;
    private TextView btn_take_photo, btn_pick_photo;
    private View mMenuView;

    public SelectPictureWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.picture_dialog, null);

        btn_pick_photo = (TextView) mMenuView
                .findViewById(R.id.photo_album);
        Drawable dbPickPhoto = context.getResources().getDrawable(R.drawable.album);
        // setCompoundDrawables draws the drawable at the bounds it already has, so the bounds must
        // be set first or the icon will not be sized.
        dbPickPhoto.setBounds(0,0,dip2px(context,50),dip2px(context,50));
        // The icon goes in the top slot, above the label.
        btn_pick_photo.setCompoundDrawables(null, dbPickPhoto,null, null);

        btn_take_photo = (TextView) mMenuView
                .findViewById(R.id.camera);
        Drawable dbTakePhoto = context.getResources().getDrawable(R.drawable.camera);
        dbTakePhoto.setBounds(0,0,dip2px(context,50),dip2px(context,50));
        btn_take_photo.setCompoundDrawables(null, dbTakePhoto,null, null);

        btn_cancel = (Button) mMenuView
                .findViewById(R.id.btn_cancel);
        // Cancel dismisses the popup itself and never reaches the caller's listener.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Fully transparent background, so only the layout's own drawing is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast truncates, which rounds
     * positive results. For example, 50 dp at density 1.5 gives 75.5, which becomes 75; at density
     * 2.75 it gives 138.0, which becomes 138. Truncation goes toward zero, so -1 dp at density 2
     * gives -1.5, which becomes -1.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
