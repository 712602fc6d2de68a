/*
 * Full-screen dialog showing a list of strings on one wheel plus a left and right text button. The
 * constructor inflates the layout, styles the wheel and binds an adapter to the dialog's own list
 * once; setData later refills that same list. show(tag, ...) tags both buttons and toggles the
 * left one, then delegates to show(left, right), which sets the texts and displays the dialog.
 * getSelectData maps the wheel's current index back into the list.
 */
package com.galdaria.whellview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdaria.whellview.wheelview.ArrayListWheelAdapter;
import com.galdaria.whellview.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DataDialog extends Dialog {

    private WheelView wheel_data;

    private TextView tv_left;

    private TextView tv_right;

    private ArrayListWheelAdapter adapter_data;

    private View.OnClickListener left_listener;
    private View.OnClickListener right_listener;

    /**
     * Backing list held by reference inside adapter_data; it is changed in place rather than
     * replaced, so the adapter keeps serving it.
     */
    List<String> defualtitems = new ArrayList<String>();

    private Context context;
    private String left_text;
    private String right_text;

    public DataDialog(Context context, String left_text, String right_text, View.OnClickListener left_listener, View.OnClickListener right_listener) {
        super(context, R.style.Transparent);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        this.left_listener = left_listener;
        this.right_listener = right_listener;
        this.left_text = left_text;
        this.right_text = right_text;
        initView();
    }

    /**
     * Runs when the dialog is first shown, after the constructor, so the non-cancelable flag
     * applies from that point.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setCancelable(false);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog, null);
        tv_left = (TextView) layout.findViewById(R.id.tv_left);
        tv_left.setText(left_text);
        // The left button starts hidden; only show(tag, ..., true) makes it visible, and INVISIBLE
        // keeps its space in the layout.
        tv_left.setVisibility(View.INVISIBLE);

        tv_right = (TextView) layout.findViewById(R.id.tv_right);
        tv_right.setText(right_text);

        wheel_data = (WheelView) layout.findViewById(R.id.wheel_data);

        wheel_data.setTEXT_SIZE(Utils.dip2px(context, 16));
        wheel_data.setADDITIONAL_ITEM_HEIGHT(Utils.dip2px(context, 40));
        wheel_data.setDEF_VISIBLE_ITEMS(3);
        wheel_data.setVALUE_TEXT_COLOR(0xf0000000);
        wheel_data.setITEMS_TEXT_COLOR(0xff808080);

        adapter_data = new ArrayListWheelAdapter(defualtitems);
        wheel_data.setAdapter(adapter_data);
        //set real parameter,support the whele window
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(layout);
        // With no left listener the left button just hides the dialog, leaving it intact for a
        // later show; with no right listener the right button gets no click handler.
        if (left_listener == null) {
            tv_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DataDialog.this.hide();
                }
            });
        } else {
            tv_left.setOnClickListener(left_listener);
        }
        if (right_listener != null) {
            tv_right.setOnClickListener(right_listener);

        }
    }

    /**
     * 设置data
     *
     * @param items
     */
    public void setData(List<String> items) {

        // Clear and refill instead of reassigning, because the adapter holds this exact list;
        // setAdapter is then called again with the same adapter.
        defualtitems.clear();
        defualtitems.addAll(items);
        wheel_data.setAdapter(adapter_data);
    }

    public void show(Object tag, String left_text, String right_text, boolean showCancle) {

        // Both buttons carry the same tag so a shared click listener can read it back through the
        // clicked view's getTag.
        tv_right.setTag(tag);
        tv_left.setTag(tag);
        if (showCancle) {
            tv_left.setVisibility(View.VISIBLE);
        } else {
            tv_left.setVisibility(View.INVISIBLE);
        }
        show(left_text, right_text);
    }

    public void show(String left_text, String right_text) {
        this.left_text = left_text;
        this.right_text = right_text;
        tv_right.setText(right_text);
        tv_left.setText(left_text);
        super.show();
    }

    /**
     * get choose data
     *
     * @return
     */
    public String getSelectData() {
        // The wheel's current index goes straight into the list; with an empty list this get
        // throws IndexOutOfBoundsException.
        return defualtitems.get(wheel_data.getCurrentItem());
    }

}
