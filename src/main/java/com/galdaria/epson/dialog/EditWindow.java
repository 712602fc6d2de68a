/*
 * Popup menu of edit options whose visible rows depend on a type code passed when showing. Cancel
 * dismisses it. The other five text items all report to one shared click listener, which tells
 * them apart by view id. showAtLocation with a type first sets which of tv_fz, tv_sc, tv_nt and
 * the two views view_fz and view_sc are visible, then shows the popup.
 */
package com.galdaria.epson.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.epson.android.smartprint.R;

public class EditWindow extends PopupWindow {
    /**
     * Type codes for showAtLocation. Each one sets the visibility of tv_fz, tv_sc, tv_nt, view_fz
     * and view_sc; tv_bj and tv_dq are never changed by them.
     */
    public static final int type_10 = 10;
    public static final int type_11 = 11;
    public static final int type_12 = 12;
    public static final int type_13 = 13;

    private View mMenuView;
    private TextView tv_cancel;
    private TextView tv_bj,tv_fz,tv_sc,tv_nt,tv_dq;
    private View view_fz,view_sc;

    public EditWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.edit_dialog, null);
        tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        tv_dq = (TextView) mMenuView.findViewById(R.id.tv_dq);
        tv_bj = (TextView) mMenuView.findViewById(R.id.tv_bj);
        tv_fz = (TextView) mMenuView.findViewById(R.id.tv_fz);
        tv_sc = (TextView) mMenuView.findViewById(R.id.tv_sc);
        tv_nt = (TextView) mMenuView.findViewById(R.id.tv_nt);

        view_fz = mMenuView.findViewById(R.id.view_fz);
        view_sc = mMenuView.findViewById(R.id.view_sc);
        // Cancel dismisses the popup locally instead of going to the caller's listener.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_dq.setOnClickListener(itemsOnClick);
        tv_bj.setOnClickListener(itemsOnClick);
        tv_fz.setOnClickListener(itemsOnClick);
        tv_sc.setOnClickListener(itemsOnClick);
        tv_nt.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input such as back while it is shown.
        this.setFocusable(true);
        // Translucent black background with an alpha of 0xae.
        ColorDrawable dw = new ColorDrawable(0xae000000);
        this.setBackgroundDrawable(dw);
    }

    public void showAtLocation(View parent, int gravity, int x, int y,int type) {
        // Any other type code leaves visibility as the layout or the previous call set it.
        switch (type){
            case type_10:
                // Type 10 hides all five, so only tv_bj and tv_dq stay as the layout set them.
                tv_fz.setVisibility(View.GONE);
                tv_sc.setVisibility(View.GONE);
                tv_nt.setVisibility(View.GONE);
                view_fz.setVisibility(View.GONE);
                view_sc.setVisibility(View.GONE);
                break;
            case type_11:
                tv_fz.setVisibility(View.VISIBLE);
                tv_sc.setVisibility(View.VISIBLE);
                tv_nt.setVisibility(View.GONE);
                view_fz.setVisibility(View.VISIBLE);
                view_sc.setVisibility(View.GONE);
                break;
            case type_12:
                // For type 12, view_fz stays visible while tv_fz and tv_sc are hidden and tv_nt is
                // shown.
                tv_fz.setVisibility(View.GONE);
                tv_sc.setVisibility(View.GONE);
                tv_nt.setVisibility(View.VISIBLE);
                view_fz.setVisibility(View.VISIBLE);
                view_sc.setVisibility(View.GONE);
                break;
            case type_13:
                tv_fz.setVisibility(View.VISIBLE);
                tv_sc.setVisibility(View.VISIBLE);
                tv_nt.setVisibility(View.VISIBLE);
                view_fz.setVisibility(View.VISIBLE);
                view_sc.setVisibility(View.VISIBLE);
                break;

        }
        // Visibility is set before the window is shown, so it opens with the chosen rows.
        super.showAtLocation(parent, gravity, x, y);
    }


}
